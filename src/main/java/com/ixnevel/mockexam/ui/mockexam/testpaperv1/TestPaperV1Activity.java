/*
 * Runs a timed mock-exam paper. The activity builds its views, passes the PublishEntity and the
 * intent extras to a TPCorePresenter, and then acts as that presenter's ITPUIOptionView, redrawing
 * question rows, countdowns, dialogs and the upload banner whenever it is called back.
 * drawUIWaitTime and drawUIAnswerTime sleep on the thread that calls them, and
 * drawUIPaperSubmitFailed can wait there too. Each of them posts its view changes to the main
 * thread and shares the volatile jumpWait and answerTime fields with click listeners. In the other
 * direction, the presenter asks getAnswerOfQuestion for a range of adapter rows and gets back
 * form-style key/value pairs. Back and exit actions, network changes and event-bus messages all
 * feed into the same presenter and dialogs.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDelegate;
import com.example.ui.adapterv1.layout.WrapperLinerLayoutManager;
import com.example.ui.widget.RecordProgress;
import com.example.ui.widget.dialog.CommonDialog;
import com.example.ui.widget.dialog.DialogFactory;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.net.NetChangeInterface;
import com.ixnevel.corelib.core.net.NetWorkReceiverManager;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.UIThreadUtil;
import com.ixnevel.corelib.utils.XSDialogUtils;
import com.ixnevel.corelib.utils.XSNetUtils;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.TPAnswersEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTips;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmpty;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDesc;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDescEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginal;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEdit;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraph;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelect;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitle;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter.TPCorePresenter;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * description: 测试试卷
 */
public class TestPaperV1Activity extends BaseActivity implements NetChangeInterface, ITPUIOptionView {

    private static final String TAG = TestPaperV1Activity.class.getSimpleName();
    /**
     * Intent extra keys written by startActivity and read back in onCreate. A key changed on one
     * side only makes onCreate fall back to its defaults: 0, false or null.
     */
    private static final String EXTRA_TP_TOTAL_TIME = "com.example.moldiest.ui.mocker.tp_total_time";
    private static final String EXTRA_CURRENT_POS = "com.example.moldiest.ui.mocker.current_pos";
    private static final String EXTRA_TP_START_TIME = "com.example.moldiest.ui.mocker.tp_start_time";
    private static final String EXTRA_TP_TASK_ID = "com.example.moldiest.ui.mocker.task_id";
    private static final String EXTRA_PUBLISH_ENTITY = "com.example.moldiest.ui.mocker.publish.publish";
    private static final String EXTRA_RESULT_ID = "com.example.moldiest.ui.mocker.result_id";
    private static final String EXTRA_NAME = "com.example.moldiest.ui.mocker.exam.name";
    private static final String EXTRA_CREATE = "com.example.moldiest.ui.mocker.created";
    private static final String EXTRA_IS_CAN_STOP = "com.example.moldiest.ui.mocker.is_can_stop";
    private static final String EXTRA_IS_H5 = "com.example.moldiest.ui.mocker.is_h5";


    /**
     * Position counter used only by the previous and next buttons in testPaperBtn. It starts at
     * mCurrentQuestionPosition and is kept between 0 and getPaperSize() - 1.
     */
    int index = 0;
    private SToolBar mSToolBar;
    private WrapperLinerLayoutManager linearLayoutManager;
    private TPMockAdapter mAdapter;
    /**
     * Built in onCreate after initView. It stays null when onCreate finishes early for a missing
     * PublishEntity, which is why onDestroy checks it.
     */
    TPCorePresenter mTpCorePresenter;
    private boolean mIsDebug;
    private RecordProgress mRecordProgressView;
    private View mRecordingIconLayout;
    /**
     * 作答时间，单位秒
     */
    private volatile double answerTime;
    /**
     * This one TextView serves both as the "skip preparation time" control and as the "skip audio"
     * control. showJumpWait and showJumpAudio each replace its text and click listener, so the
     * last one called decides what a tap does.
     */
    TextView mTvJumpAudio;
    private TextView mTvSkipAudio;
    //上传队列提示
    private TextView tvQueueSize;
    /**
     * 当前正在浏览的试题号
     */
    private int mCurrentQuestionPosition = 0;
    /**
     * Registered with this activity as callback and receiver at the end of onCreate, and
     * unregistered in onDestroy.
     */
    private NetWorkReceiverManager instance;
    /**
     * Last network state seen. onNetChangeListener compares it with each new value so that a
     * repeated report of the same type does nothing.
     */
    private int netType;
    /**
     * 退出、上传队列、网络异常等对话框
     */
    private CommonDialog mEvalQueueDialog;
    /**
     * Built once in createDialog, so its message keeps the deadline and auto-collect wording that
     * held when onCreate ran.
     */
    private CommonDialog mExitDialog;
    /**
     * Rebuilt on each drawUIEvalQueueSubmitting call. updateEvalQueueSize and
     * showSubmitMultipleFailed write into whichever instance is current.
     */
    private CommonDialog mEvalQueueSubmittingDialog;
    private CommonDialog mNetExceptionDialog;

    /**
     * Chooses the analytics event, the closing navigation and the result message used after a
     * successful submit.
     */
    private boolean mIsH5;
    /**
     * 是否跳过准备时间
     */
    private volatile boolean jumpWait;
    /**
     * 提交时间
     */
    private String mTPResultEndTime;
    private RecyclerView mRvContent;
    private TextView mTapTitle;
    private ImageView mTapPicView;
    private TextView mTapTimeView;
    /**
     * 是否首次提交失败
     */
    private boolean isFirst = true;
    /**
     * 动画时长，毫秒
     */
    private int timeAnim = 500;
    /**
     * Kept so that showWorkDeleteDialog builds this dialog at most once for the life of the
     * activity.
     */
    private CommonDialog workDeleteDialog;

    private int totalQueue = 0;

    /**
     * Visible only when the presenter is not in auto mode. drawOnePaperOnView relabels it for the
     * last page.
     */
    private Button mNext;
    private LinearLayout mTapLl;
    private LinearLayout mSubmitLl;
    private TextView mAgaintAnswerTv;
    private TextView myVoice;
    private TextView mSubmitTv;

    /**
     * Packs every argument into its EXTRA_ key and starts the activity from the given one. The
     * PublishEntity goes in as a Parcelable, and onCreate refuses to run without it.
     */
    public static void startActivity(Activity activity, PublishEntity publishEntity,
                                     int currentPos,
                                     long totalTime, String startTime,
                                     String taskId, boolean isH5,
                                     String resultId, String name, String created,
                                     boolean isCanStop) {
        Intent intent = new Intent(activity, TestPaperV1Activity.class);
        intent.putExtra(EXTRA_PUBLISH_ENTITY, publishEntity);
        intent.putExtra(EXTRA_CURRENT_POS, currentPos);
        intent.putExtra(EXTRA_TP_TOTAL_TIME, totalTime);
        intent.putExtra(EXTRA_TP_START_TIME, startTime);
        intent.putExtra(EXTRA_TP_TASK_ID, taskId);
        intent.putExtra(EXTRA_IS_H5, isH5);
        intent.putExtra(EXTRA_RESULT_ID, resultId);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_CREATE, created);
        intent.putExtra(EXTRA_IS_CAN_STOP, isCanStop);
        activity.startActivity(intent);
    }


    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the display awake while answers are played, timed and recorded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ssound_activity_test_pager_v1);
        mIsDebug = false;

        // Without the paper there is nothing to show. The activity toasts, finishes and returns
        // before any field below is set, so onDestroy then meets null fields.
        PublishEntity publishEntity = getIntent().getParcelableExtra(EXTRA_PUBLISH_ENTITY);
        if (publishEntity == null) {
            ToastUtils.showCenterToast(R.string.ssound_txt_mock_exam_error_restart);
            finish();
            return;
        }
        mCurrentQuestionPosition = getIntent().getIntExtra(EXTRA_CURRENT_POS, 0);
        long totalTime = getIntent().getLongExtra(EXTRA_TP_TOTAL_TIME, 0);
        // The start-time extra is stored as mTPResultEndTime because the exit dialog shows it as
        // the time by which the paper must be finished.
        mTPResultEndTime = getIntent().getStringExtra(EXTRA_TP_START_TIME);
        mIsH5 = getIntent().getBooleanExtra(EXTRA_IS_H5, false);
        boolean isCanStop = getIntent().getBooleanExtra(EXTRA_IS_CAN_STOP, false);
        String resultId = getIntent().getStringExtra(EXTRA_RESULT_ID);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        String created = getIntent().getStringExtra(EXTRA_CREATE);

        AnalyticsEventAgent.getInstance().EventMockExamStart();
        // Views and the adapter are set up before the presenter is created and started, so they
        // already exist when its callbacks arrive.
        initView();
        mTpCorePresenter = new TPCorePresenter(
                publishEntity, totalTime,
                resultId, name, created,
                this, isCanStop, this);
        // Starts from the page passed in the intent, which is 0 when no position was supplied.
        mTpCorePresenter.startExam(mCurrentQuestionPosition);
        setTapTitleView("请听提示...", R.drawable.ssound_ic_mock_play);

        testPaperBtn();
        initListener();
        // Has to follow the presenter's construction, because the exit dialog's message calls
        // mTpCorePresenter.isAuto().
        createDialog();
        //根據是否可以切換顯示UI
        mTapLl.setVisibility(mTpCorePresenter.isAuto() ? View.VISIBLE : View.GONE);
        // In auto mode the timing strip is shown and the manual next button is hidden; otherwise
        // the reverse.
        mNext.setVisibility(mTpCorePresenter.isAuto() ? View.GONE : View.VISIBLE);
        instance = NetWorkReceiverManager.instance();
        instance.setNetChangeCallback(this);
        instance.registerReceiver(this);
        // Seeds netType, so the first callback that reports the same state does not hide the queue
        // banner.
        netType = XSNetUtils.getNetState();
    }

    /**
     * Builds the two exit confirmations once. closeTPActivityDialog shows the first when upload
     * tasks are still pending and the second otherwise. In both, the left button exits and the
     * right button only dismisses.
     */
    private void createDialog() {
        // Warns that leaving now loses answers that have not been uploaded. It cannot be
        // cancelled, so the user has to pick a button.
        mEvalQueueDialog = DialogFactory.createTwoButtonDialog(this)
                .setCancelable(false)
                .setLeftText(R.string.ssound_txt_mock_exam_mine_decided)
                .setLeftListener((DialogInterface di, int which) -> {
                    di.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamExit();
                    finish();
                }).setRightText(R.string.ssound_txt_mock_exam_continue)
                .setRightListener((DialogInterface di, int which) -> {
                    AnalyticsEventAgent.getInstance().EventMockExamContinue();
                    di.dismiss();
                }).setTitle("有未上传成功答案，退出将丢失作答记录？")
                .build();
        mExitDialog = DialogFactory.createTwoButtonDialog(this)
                .setCancelable(false)
                .setLeftText(R.string.ssound_txt_mock_exam_exit)
                .setLeftListener((DialogInterface di, int which) -> {
                    di.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamExit();
                    finish();
                }).setRightText(R.string.ssound_txt_mock_exam_continue)
                .setRightListener((DialogInterface di, int which) -> {
                    AnalyticsEventAgent.getInstance().EventMockExamContinue();
                    di.dismiss();
                }).setTitle("退出作答吗？")
                .setMessage("请在" + mTPResultEndTime + "前完成试卷" +
                        (mTpCorePresenter.isAuto() ? "，时间到系统会自动收卷" : ""))
                .build();
    }

    /**
     * The null check lets playback callbacks arriving late, after the views are gone or before
     * initView, do nothing instead of failing.
     */
    final void setMyVoiceText(String text) {
        if (myVoice != null) {
            myVoice.setText(text);
        }
    }

    /**
     * Wires the replay, my-recording, submit, toolbar back, record-progress, next and skip-audio
     * controls to presenter calls. Each action resets the recording label first, so a playback in
     * progress does not leave it reading "stop".
     */
    private void initListener() {
        mAgaintAnswerTv.setOnClickListener(v -> {
            setMyVoiceText("我的录音");
            mTpCorePresenter.againtAnswer();
        });
        myVoice.setOnClickListener(v -> {

            // Acts as a toggle. If audio is playing, a tap stops it and restores the label.
            // Otherwise it starts the user's recording and changes the label to "停止播放".
            if (mTpCorePresenter.isPlaying()) {
                mTpCorePresenter.stopCurrentAudio();
                setMyVoiceText("我的录音");
                return;
            }
            mTpCorePresenter.playCustomRecord(new AudioStateCallback() {
                @Override
                public void audioPlayComplete() {
                    // Playback callbacks may run off the main thread, so the label reset is routed
                    // onto it.
                    UIThreadUtil.ensureRunOnMainThread(() -> setMyVoiceText("我的录音"));
                }

                @Override
                public void audioPlayError() {
                    UIThreadUtil.ensureRunOnMainThread(() -> setMyVoiceText("我的录音"));
                }

                @Override
                public void audioUrlDuration(long duration) {

                }
            });
            // Set right after starting playback. If playback ends at once, the completion
            // callback's reset is queued through ensureRunOnMainThread and can arrive after this
            // line.
            myVoice.setText("停止播放");
        });
        mSubmitTv.setOnClickListener(v -> {
            setMyVoiceText("我的录音");
            mTpCorePresenter.submitWithEval();
        });

        mSToolBar.setLeftClickListener(v -> {
            closeTPActivityDialog();
        });

        // Early stop of a recording. It works only while the recording icon is shown, the
        // presenter allows stopping and the progress view is running. It then sets answerTime to 0
        // under the same lock drawUIAnswerTime uses, which ends that countdown at its next loop
        // check.
        mRecordProgressView.setOnClickListener((view) -> {
            if (mRecordingIconLayout.getVisibility() == View.VISIBLE) {
                if (mTpCorePresenter.isCanStop()) {
                    if (mRecordProgressView.isRunning()) {
                        synchronized (TestPaperV1Activity.this) {
                            answerTime = 0;
                        }
                    }
                }
            }
        });
        // The manual path for leaving a page. Only visible when the presenter is not in auto mode.
        mNext.setOnClickListener(v -> {
            mTpCorePresenter.submitWithManual();
        });
        mTvSkipAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTpCorePresenter.stopCurrentAudio();
            }
        });
    }


    /**
     * Looks up every view this activity drives and then sets up the list. It must run before
     * initListener and createDialog, which use these fields.
     */
    private void initView() {
        mNext = (Button) fIb(R.id.nextBt);
        mSToolBar = (SToolBar) fIb(R.id.id_mock_exam_test_tool_bar);
        mSToolBar.setCenterTxt(R.string.ssound_txt_mock_exam_running);
        mRvContent = (RecyclerView) fIb(R.id.id_mock_exam_test_rv);
        mRecordingIconLayout = findViewById(R.id.ic_lv_tp_recording_icon);
        mRecordProgressView = findViewById(R.id.btn_record_play);
        tvQueueSize = (TextView) fIb(R.id.id_queue_tv_size);
        mTvJumpAudio = (TextView) fIb(R.id.tap_title_jump_audio);
        mTapLl = (LinearLayout) fIb(R.id.tapLl);
        mTvSkipAudio = (TextView) fIb(R.id.id_jump_audio_tv);
        mSubmitLl = findViewById(R.id.submitLl);
        mAgaintAnswerTv = findViewById(R.id.againtAnswerTv);
        myVoice = findViewById(R.id.myVoiceTv);
        mSubmitTv = findViewById(R.id.submitTv);
        initRvContent();
    }

    /**
     * The submit row appears only when the presenter allows stopping. hideSubmit has no such
     * condition.
     */
    private void showSubmit() {
        if (mTpCorePresenter.isCanStop()) {
            mSubmitLl.setVisibility(View.VISIBLE);
        }
    }

    private void hideSubmit() {
        mSubmitLl.setVisibility(View.GONE);
    }

    /**
     * Shows the skip control during the preparation countdown. A tap only sets jumpWait. The loop
     * in drawUIWaitTime, running on another thread, reads that volatile flag and leaves within
     * about a second.
     */
    public void showJumpWait() {
        UIThreadUtil.ensureRunOnMainThread(new UIThreadUtil.OnMainAction() {
            @Override
            public void action() {
                mTvJumpAudio.setVisibility(View.VISIBLE);
                mTvJumpAudio.setText("跳过准备时间");
                mTvJumpAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpWait = true;
                    }
                });
            }
        });

    }

    public void hideJumpTv() {
        UIThreadUtil.ensureRunOnMainThread(new UIThreadUtil.OnMainAction() {
            @Override
            public void action() {
                mTvJumpAudio.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns the shared skip control into a stop-audio button with the given label, replacing any
     * skip-wait listener set earlier.
     */
    public void showJumpAudio(String desc) {
        UIThreadUtil.ensureRunOnMainThread(new UIThreadUtil.OnMainAction() {
            @Override
            public void action() {
                mTvJumpAudio.setVisibility(View.VISIBLE);
                mTvJumpAudio.setText(desc);
                mTvJumpAudio.setOnClickListener((view) -> mTpCorePresenter.stopCurrentAudio());
            }
        });
    }

    /**
     * Slides the queue banner up by its own height over the given number of milliseconds and sets
     * it GONE only when the animation ends, so it stays visible while it moves.
     */
    private void hideEvalUploadTips(int time, int viewHeight) {
        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -viewHeight);
        ta.setDuration(time);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvQueueSize.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tvQueueSize.startAnimation(ta);
    }

    /**
     * Chooses the banner text from XSNetUtils.getNetState(), using the values named in the case
     * comments. Any other value leaves the text empty. The banner is then made visible and slid
     * down from -viewHeight to its place.
     */
    private void showEvalUploadTips(int time, int viewHeight) {
        String tips = "";
        switch (XSNetUtils.getNetState()) {
            case 0: //wifi
                tips = XSResourceUtil.getString(R.string.ssound_txt_mock_exam_uploading)
                        + XSResourceUtil.getString(R.string.ssound_txt_mock_exam_wifi);
                break;
            case 1: //4g
                tips = XSResourceUtil.getString(R.string.ssound_txt_mock_exam_uploading)
                        + XSResourceUtil.getString(R.string.ssound_txt_mock_exam_4g);
                break;
            case 2: //no net
                tips = XSResourceUtil.getString(R.string.ssound_txt_mock_exam_uploading)
                        + XSResourceUtil.getString(R.string.ssound_txt_mock_exam_no_net);
                break;
        }
        tvQueueSize.setText(tips);
        tvQueueSize.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -viewHeight,
                Animation.ABSOLUTE, 0);
        ta.setDuration(time);
        tvQueueSize.startAnimation(ta);
    }

    /**
     * Runs on the main thread. While the submitting dialog is showing and current is at most
     * allTimes, the dialog title becomes current/allTimes. A totalSize of 0 hides the banner. A
     * non-zero size shows it only when it is not already visible, so repeated updates do not
     * restart the slide-in.
     */
    @Override
    public void updateEvalQueueSize(int totalSize, int current, int allTimes) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            //设置dialog，提示还有多少张试卷在上传队列
            if (mEvalQueueSubmittingDialog != null && mEvalQueueSubmittingDialog.isShowing()) {
                if (current <= allTimes) {
                    String tips = XSResourceUtil.getString(R.string.ssound_txt_mock_exam_eval_queue_process2, current, allTimes);
                    mEvalQueueSubmittingDialog.setTitleText(tips);
                    mEvalQueueSubmittingDialog.setMessageText("请不要退出此页，耐心等待上传结果");
                    Log.e(TAG, "当前队列中的数量: " + totalSize
                            + ", 当前页: " + current + ", 总页数: " + allTimes);
                }
            }
            //设置动画，浮在试卷上面提示还有多少张试卷在上传队列
            int viewHeight = tvQueueSize.getLayoutParams().height;
            if (totalSize == 0) { //隐藏动画
                hideEvalUploadTips(timeAnim, viewHeight);
            } else { //展示动画
                if (tvQueueSize.getVisibility() != View.VISIBLE) {
                    showEvalUploadTips(timeAnim, viewHeight);
                }
            }
        });
    }

    /**
     * Shows attempt currentRequestTimes of maxRequestTimes (for example 2/5) and a Wi-Fi or mobile
     * hint. It uses mEvalQueueSubmittingDialog without a null check, so drawUIEvalQueueSubmitting
     * must have built that dialog first.
     */
    @Override
    public void showSubmitMultipleFailed(int currentRequestTimes, int maxRequestTimes) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            boolean isWifi = XSNetUtils.isWifiState();
            String tips = String.format("提交失败…%1$d/%2$d次，正在尝试重新提交\n" +
                            (isWifi ? XSResourceUtil.getString(R.string.ssound_txt_mock_exam_wifi)
                                    : XSResourceUtil.getString(R.string.ssound_txt_mock_exam_4g)),
                    currentRequestTimes, maxRequestTimes, isWifi ? "WI-FI" : "4G");
            mEvalQueueSubmittingDialog.setMessageText(tips);
        });
    }

    /**
     * Closes any loading dialog and then builds and shows a new non-cancelable progress dialog
     * titled with current and allTimes. The field points at this new instance afterwards.
     */
    @Override
    public void drawUIEvalQueueSubmitting(int current, int allTimes) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            closeDialog();
            String tips = XSResourceUtil.getString(R.string.ssound_txt_mock_exam_eval_queue_process2,
                    current, allTimes);
            mEvalQueueSubmittingDialog = DialogFactory.createProgressDialog(this)
                    .setShowClose(true)
                    .setCancelable(false)
                    .setTitle(tips)
                    .setMessage("请不要退出此页，耐心等待上传结果")
                    .build();
            mEvalQueueSubmittingDialog.show();
        });
    }

    @Override
    public void hideUICanJumpAudio() {
        //隐藏可跳过
        hideJumpTv();
    }

    @Override
    public void showUICanJumpAudio(String message) {
        showJumpAudio(message);
    }

    /**
     * Toggles nested scrolling on the content list. These two methods call the view directly
     * without posting, so they are meant to be called on the main thread.
     */
    @Override
    public void makeCanScrollable() {
        mRvContent.setNestedScrollingEnabled(true);
    }

    @Override
    public void makeUnScrollable() {
        mRvContent.setNestedScrollingEnabled(false);
    }

    @Override
    public void showSubmitUI() {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            showSubmit();
        });
    }

    @Override
    public void hideSubmitUI() {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            hideSubmit();
        });
    }

    /**
     * Shows the dialog only on the first call. The field stays set, so later calls do nothing,
     * even after that dialog is dismissed.
     */
    @Override
    public void showWorkDeleteDialog() {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            if (workDeleteDialog == null) {
                workDeleteDialog = XSDialogUtils.showWorkDeleteDialog(this);
            }
        });
    }

    /**
     * Shorthand with an empty time, which hides the time view.
     */
    private void setTapTitleView(String title, int resId) {
        setTapTitleView(title, "", resId);
    }

    /**
     * Posts the update to the main thread, and runOnUiThread runs it at once when already there.
     * The title, icon and time views are found lazily and cached. An empty or null time makes the
     * time view INVISIBLE, which keeps its space so the strip does not shift.
     */
    private void setTapTitleView(String title, String time, int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTapTitle == null) {
                    mTapTitle = findViewById(R.id.tap_title);
                }
                if (mTapTitle != null) {
                    mTapTitle.setText(title);
                }

                if (mTapPicView == null) {
                    mTapPicView = findViewById(R.id.tap_pic);
                }
                if (mTapPicView != null) {
                    mTapPicView.setImageResource(resId);
                }

                if (mTapTimeView == null) {
                    mTapTimeView = findViewById(R.id.tap_time);
                }
                if (mTapTimeView != null) {
                    if (TextUtils.isEmpty(time)) {
                        mTapTimeView.setVisibility(View.INVISIBLE);
                    } else {
                        mTapTimeView.setVisibility(View.VISIBLE);
                        mTapTimeView.setText(time);
                    }
                }
            }
        });
    }

    /**
     * Sets up the question list. The animator is set to null so that item changes such as the
     * range update in disableEdit redraw without animation. The map pairs each entity class with
     * the delegate that draws it, and the whole map is handed to the adapter in one call.
     */
    private void initRvContent() {
        linearLayoutManager = new WrapperLinerLayoutManager(this);
        mRvContent.setLayoutManager(linearLayoutManager);
        mAdapter = new TPMockAdapter();
        mRvContent.setAdapter(mAdapter);
        mRvContent.setItemAnimator(null);
        //注册delegate
        HashMap<Class, ItemDelegate> registMap = new HashMap<>();
        registMap.put(SSTypeTitleEntity.class, new SSTypeTitle());
        registMap.put(SSTypeDryTipsEntity.class, new SSTypeDryTips());
        registMap.put(SSTypeQuestionSelectEntity.class, new SSTypeQuestionSelect());
        registMap.put(SSTypeModuleDescEntity.class, new SSTypeModuleDesc());
        registMap.put(SSTypeQuestionParagraphEntity.class, new SSTypeQuestionParagraph());
        registMap.put(SSTypeOriginalEntity.class, new SSTypeOriginal());
        registMap.put(SSTypeQuestionEditEntity.class, new SSTypeQuestionEdit());
        registMap.put(SSTypeEmptyEntity.class, new SSTypeEmpty());
        mAdapter.addItemDelegate(registMap);
    }

    /**
     * Debug-only previous and next buttons, shown only when mIsDebug is true. index is moved first
     * and put back when out of range. For example, with 3 pages and index 2, pressing next makes
     * index 3, which equals the page count, so it goes back to 2 and a toast appears instead of
     * clearing the adapter.
     */
    private void testPaperBtn() {
        if (mIsDebug) {
            fIb(R.id.id_tp_exam_btn).setVisibility(View.VISIBLE);

            index = mCurrentQuestionPosition;
            fIb(R.id.next_click).setOnClickListener(v -> {
                int pager = mTpCorePresenter.getPaperSize();
                index++;
                if (index == pager) {
                    index--;
                    ToastUtils.showCenterToast("别点了");
                } else {
                    mAdapter.clear();
                    mTpCorePresenter.nextPaper();
                }
            });
            fIb(R.id.pre_click).setOnClickListener(v -> {
                index--;
                if (index == -1) {
                    index++;
                    ToastUtils.showCenterToast("别点了");
                } else {
                    mAdapter.clear();
                    mTpCorePresenter.prePaper();
                }
            });
        }
    }

    /**
     * Detaches the presenter, closes any dialogs still open, stops the progress view if it is
     * visible and unregisters the network receiver. Each step is null-guarded because onCreate may
     * have returned before setting these fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTpCorePresenter != null) {
            mTpCorePresenter.deAttach();
        }
        dismissEvalQueueSubmitDialog();
        if (mNetExceptionDialog != null) {
            mNetExceptionDialog.dismiss();
        }
        DialogUtils.closeLoadingDialog();
        if (mRecordProgressView != null && mRecordProgressView.getVisibility() == View.VISIBLE) {
            mRecordProgressView.stop();
        }
        if (instance != null) {
            instance.unRegisterReceiver(this);
        }
    }

    /**
     * The exit confirmation chosen by whether the presenter still has evaluation tasks.
     */
    private void closeTPActivityDialog() {
        if (mTpCorePresenter.hasEvalTask()) {
            mEvalQueueDialog.show();
        } else {
            mExitDialog.show();
        }
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    /**
     * Back, home and notification keys open the exit confirmation and are consumed by returning
     * true. All other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w(TAG, "keyCode: " + keyCode);
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_NOTIFICATION:
                closeTPActivityDialog();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Replaces all list items with the new page. The button reads "提交" on the last page and "下一题"
     * otherwise, and the submit row is hidden until showSubmitUI is called for this page.
     */
    @Override
    public void drawOnePaperOnView(ArrayList<Object> itemDatas, boolean isLast) {
        runOnUiThread(() -> {
            mAdapter.clear();
            mAdapter.addAll(itemDatas);
            mNext.setText(isLast ? "提交" : "下一题");
            hideSubmit();
        });
    }

    @Override
    public void drawUIListenTips() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTapTitleView("请听提示...", R.drawable.ssound_ic_mock_play);
            }
        });
    }

    @Override
    public void drawUIListenQuestion() {
        runOnUiThread(() -> setTapTitleView("请听题", R.drawable.ssound_ic_mock_play));
    }

    /**
     * Blocks the calling thread for about one second per tick, while the display updates are
     * posted to the main thread. The time is truncated to whole seconds and counted down before
     * each display. For example, 3.7 gives 3 and shows 2, 1, 0 over roughly three seconds. A tap
     * on skip ends the loop at the next check.
     */
    @Override
    public void drawUIWaitTime(double time) {
        showJumpWait();
        // Cleared after the skip control is shown, so a tap left over from an earlier wait does
        // not skip this one.
        jumpWait = false;
        int readyTime = (int) time;
        while (readyTime > 0 && !jumpWait) {
            //次数为0结束循环
            readyTime = readyTime - 1;
            Log.e(TAG, "drawUIWaitTime: " + readyTime);
            int finalTime = readyTime;
            runOnUiThread(() -> {
                Log.e(TAG, "run: " + finalTime);
                setTapTitleView("准备时间：", DateUtils.TPTime(finalTime), R.drawable.ssound_ic_mock_time);
            });
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        // Cleared again so the flag is false whenever the next wait begins.
        if (jumpWait) {
            jumpWait = false;
        }
        //隐藏可跳过
        hideJumpTv();
    }

    /**
     * Counts the answer time down once per second on the calling thread. It stops early when
     * answerTime is set to 0 by the record-progress tap or when the presenter detaches. For
     * example, 2.5 seconds shows 1.5, then 0.5, then 0, because the decrement is held at 0.
     * Afterwards the record button is hidden if stopping was allowed.
     */
    @Override
    public void drawUIAnswerTime(boolean isCanStop, double answerTime) {
        this.answerTime = answerTime;
        while (this.answerTime > 0 && mTpCorePresenter.isOnAttached()) {
            // The field equals the parameter only before the first decrement, so the recording
            // icon and progress view are started once, with the full time in milliseconds.
            if (isCanStop && this.answerTime == answerTime) {
                runOnUiThread(() -> {
                    mRecordingIconLayout.setVisibility(View.VISIBLE);
                    mRecordProgressView.setContinuedTime((long) (answerTime * 1000));
                    mRecordProgressView.start();
                });
            }
            // Locked with the early stop's zero, and held at 0, so a tap between the check and
            // this line is not overwritten.
            synchronized (this) {
                this.answerTime = Math.max(0, this.answerTime - 1);
            }
            // Copied into a final local so that the posted lambda shows this tick's value and not
            // a later one.
            double finalTime = this.answerTime;
            Log.e(TAG, "drawUIWaitTime: " + this.answerTime);
            runOnUiThread(() -> setTapTitleView(isCanStop ? "录音时间" : "作答时间：", DateUtils.TPTime(finalTime), R.drawable.ssound_ic_mock_time));
            try {
                Thread.sleep(1000);

            } catch (Exception e) {
            }
        }

        // Runs after the loop whether it ended by timeout, early stop or detach.
        runOnUiThread(() -> {
            if (isCanStop) { //可停止录音
                hideRecordButton();
            }
        });

    }

    /**
     * Stops the progress animation and removes the recording icon, which also turns off the
     * early-stop tap, since that tap checks the icon's visibility.
     */
    private void hideRecordButton() {
        if (mRecordProgressView != null) {
            mRecordProgressView.stop();
            mRecordingIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * i is zero-based, so i = 1 shows "第2遍".
     */
    @Override
    public void drawMoreThanZeroPlay(int i) {
        runOnUiThread(() -> setTapTitleView("请听题 " + "第" + (i + 1) + "遍", R.drawable.ssound_ic_mock_play));
    }

    @Override
    public void drawRecordComplete() {
        runOnUiThread(() -> {
            setTapTitleView("录音结束", R.drawable.ssound_ic_mock_time);
        });
    }

    /**
     * Records the H5 or the normal submit analytics event and then covers the screen with a
     * loading dialog until drawUIPaperSubmitCompleted or a failure callback closes it.
     */
    @Override
    public void drawUIPaperSubmitting() {
        runOnUiThread(() -> {
            if (mIsH5) {
                AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
            } else {
                AnalyticsEventAgent.getInstance().EventMockExamSubmit();
            }
            setTapTitleView("试题提交中...", R.drawable.ssound_ic_mock_time);
            DialogUtils.showLoadingDialog(this, "试题提交中...");
        });
    }

    /**
     * Closes the loading dialog and any upload-queue progress dialog together.
     */
    @Override
    public void drawUIPaperSubmitCompleted() {
        //隐藏dialog
        runOnUiThread(() -> {
            closeDialog();
            dismissEvalQueueSubmitDialog();
        });
    }

    @Override
    public boolean isNetConnected() {
        return true;
    }

    /**
     * Returns the directory given by the SoundAssets helper for this context.
     */
    @Override
    public String getNativeCachePath() {
        return com.galnerex.d.b.SoundAssets.getSoundDir(this);
    }

    /**
     * Shows an exit-or-retry dialog. Without a latch, one with count 1 is created here. Called off
     * the main thread, it posts the dialog and, only for a latch it created itself, blocks the
     * caller until a button counts down. A latch passed in is left for the caller to await. On the
     * main thread the dialog is shown directly and nothing waits, which would otherwise freeze the
     * UI.
     */
    @Override
    public void drawUIPaperSubmitFailed(CountDownLatchWithTag tag, String msg, boolean isShowFullMsg) {
        boolean isNew = tag == null;
        if (isNew) {
            tag = CountDownLatchWithTag.instance(1);
        }
        final CountDownLatchWithTag instance = tag;
        Runnable runnable = () -> DialogFactory.createTwoButtonDialog(TestPaperV1Activity.this)
                .setCancelable(false)
                .setLeftText(R.string.ssound_txt_mock_exam_exit)
                .setLeftListener((DialogInterface di, int which) -> {
                    di.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamExit();
                    // Counted down before finish so that a thread waiting on the latch is released
                    // even though the activity is closing.
                    instance.countDown();
                    finish();
                }).setRightText(R.string.ssound_ssound_txt_mock_exam_repeat)
                .setRightListener((DialogInterface di, int which) -> {
                    di.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamReContinue();
                    closeDialog();
                    instance.countDown();
                    mTpCorePresenter.reStartExam();
                    // After the first retry, later failures show the "try again later" title
                    // instead of the "switch network" one.
                    isFirst = false;
                }).setTitle(isFirst ? "网络不稳定，请切换网络再试" : "网络不稳定，请稍后再试").build().show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
            if (isNew) {
                try {
                    instance.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Shows the evaluating title together with a blocking loading dialog.
     * drawUIAudioEvaluateComplete closes that dialog.
     */
    @Override
    public void drawUIAudioEvaluating() {
        runOnUiThread(() -> {
            setTapTitleView("评测中...", R.drawable.ssound_ic_mock_time);
            DialogUtils.showLoadingDialog(TestPaperV1Activity.this, "评测中...");
        });
    }

    @Override
    public void drawUIAudioEvaluateComplete() {
        runOnUiThread(() -> closeDialog());
    }

    /**
     * Closes a network-error dialog if one is showing and then offers a single confirm button. For
     * H5 it returns to the homework flow, posts two events and removes AnswerHomeActivity.
     * Otherwise it opens the records screen and posts two other events. Both branches finish this
     * activity.
     */
    private void testPaperCompleteDialog() {
        if (mNetExceptionDialog != null && mNetExceptionDialog.isShowing()) {
            mNetExceptionDialog.dismiss();
        }
        DialogFactory.createOneButtonDialog(this)
                .setCancelable(false)
                .setRightText(R.string.ssound_txt_mock_exam_confirm)
                .setRightListener((DialogInterface di, int which) -> {
                    di.dismiss();
                    if (mIsH5) {
                        AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
                        com.galnerex.d.H5HomeworkRouter.getInstance().backToHomework();
                        finish();
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(60000100));
                        //关闭answer主页
                        ActivityManager.getInstance().removeTargetActivity(AnswerHomeActivity.class);
                    } else {
                        AnalyticsEventAgent.getInstance().EventMockExamSubmit();
                        MockExamRecordsActivity.startActivity(this, 1);
                        finish();
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
                    }
                }).setTitle("提交成功，评分需要几分钟时间，")
                .setMessage(mIsH5 ? (mTpCorePresenter.isAuto() ? "前往“已完成作业”查看结果" : "前往“作业记录”查看结果") : "前往模考记录查看结果")
                .build().show();
    }

    @Override
    public void drawUICompletePaper() {
        runOnUiThread(() -> {
            setTapTitleView("完成试卷", R.drawable.ssound_ic_mock_time);
            testPaperCompleteDialog();
        });
    }

    /**
     * start and end are inclusive adapter positions. An empty placeholder is unwrapped to its tag,
     * and rows with no problemId are dropped. Keys are numbered by the kept rows, so rows 5 to 7
     * with a title at 6 give answers[0] for row 5 and answers[1] for row 7. The TreeMap orders
     * keys as strings, so answers[10] sorts before answers[2].
     */
    @Override
    public Map<String, String> getAnswerOfQuestion(int start, int end) {
        List<TPAnswersEntity> temDatas = new ArrayList<>();
        List<Object> allData = mAdapter.getAllData();
        for (int i = start; i <= end; i++) {
            Object object = allData.get(i);
            if (object instanceof SSTypeEmptyEntity) {
                object = ((SSTypeEmptyEntity) object).tag;
            }
            TPAnswersEntity answerEntity = formatAnswerEntity(object);
            if (answerEntity != null && !TextUtils.isEmpty(answerEntity.problemId)) {
                temDatas.add(answerEntity);
            }
        }
        Map<String, String> map = new TreeMap<>();
        int size = temDatas.size();
        for (int i = 0; i < size; i++) {
            TPAnswersEntity answerEntity = temDatas.get(i);
            String problemId = answerEntity.problemId;
            if (!TextUtils.isEmpty(problemId)) {
                map.put("answers[" + i + "][result]", answerEntity.result);
                map.put("answers[" + i + "][problem_id]", problemId);
            }
        }
        return map;
    }

    /**
     * A select row gives the answer of its first selected choice, or a null result if none is
     * selected. An edit row gives its numeric id as a string and the typed text. A paragraph row
     * gives its problemId with an empty result. Any other row gives null, which the caller skips.
     */
    private TPAnswersEntity formatAnswerEntity(Object object) {
        TPAnswersEntity answer = new TPAnswersEntity();
        if (object instanceof SSTypeQuestionSelectEntity) {
            ChoiceEntity entity = ((SSTypeQuestionSelectEntity) object).mChoiceEntities;
            String problemId = entity.id;
            List<ChoiceItemEntity> choiceItems = entity.choiceItems;
            answer.problemId = problemId;
            int size = choiceItems.size();
            for (int j = 0; j < size; j++) {
                ChoiceItemEntity itemEntity = choiceItems.get(j);
                if (itemEntity.isSelect) {
                    answer.result = itemEntity.answer;
                    break;
                }
            }
        } else if (object instanceof SSTypeQuestionEditEntity) {
            SSTypeQuestionEditEntity editEntity = (SSTypeQuestionEditEntity) object;
            answer.problemId = String.valueOf(editEntity.id);
            answer.result = editEntity.answer;
        } else if (object instanceof SSTypeQuestionParagraphEntity) {
            answer.problemId = ((SSTypeQuestionParagraphEntity) object).problemId;
            answer.result = "";
        } else {
            answer = null;
        }
        return answer;
    }

    /**
     * Locks every edit row in the inclusive range and redraws the whole span once, and only if it
     * held an edit row. For example, start 3 and end 6 notify 4 items from position 3.
     */
    @Override
    public void disableEdit(int start, int end) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            boolean needNotify = false;
            List<Object> allData = mAdapter.getAllData();
            for (int i = start; i <= end; i++) {
                Object o = allData.get(i);
                if (o instanceof SSTypeQuestionEditEntity) {
                    needNotify = true;
                    ((SSTypeQuestionEditEntity) o).enable = false;
                }
            }
            if (needNotify) {
                mAdapter.notifyItemRangeChanged(start, end - start + 1);
            }
        });
    }

    /**
     * Only logs the two positions; the view is not changed.
     */
    @Override
    public void drawUICurrentReading(int preIndex, int currentIndex) {
        Log.e(TAG, "drawUICurrentReading() called with: preIndex = [" + preIndex + "], currentIndex = [" + currentIndex + "]");
    }

    /**
     * On confirm, hands the latch back to the presenter's ensureUserInfoExist. The dialog does not
     * count it down itself.
     */
    @Override
    public void drawUINoUserInfo(CountDownLatchWithTag tag, String msg) {
        runOnUiThread(() -> {
            DialogFactory.createOneButtonDialog(TestPaperV1Activity.this)
                    .setTitle(msg)
                    .setRightText(R.string.ssound_txt_mock_exam_confirm)
                    .setRightListener((DialogInterface di, int which) -> {
                        di.dismiss();
                        mTpCorePresenter.ensureUserInfoExist(tag);
                    }).build().show();
        });
    }

    @Override
    public void drawUIGettingPrepareInfo() {
        runOnUiThread(() -> {
            DialogUtils.showLoadingDialog(TestPaperV1Activity.this, "正在获取准备信息");
        });
    }

    @Override
    public void drawUIGettingPrepareOver() {
        runOnUiThread(() -> closeDialog());
    }

    /**
     * Replaces any upload progress with a dialog saying the answers are stored on the device. Both
     * its close button and its "回到首页" link post the home refresh event and finish the activity.
     */
    @Override
    public void drawUINetException() {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            dismissEvalQueueSubmitDialog();
            mNetExceptionDialog = DialogFactory.createCloseLinkDialog(this)
                    .setMessage("您的答题记录已保存到本机\n当网络环境改善后将在后台自动提交")
                    .setTitle("网络异常，提交失败")
                    .setLeftListener(null)
                    .setShowClose(true)
                    .setCancelable(false)
                    .setCloseListener(di -> {
                        di.dismiss();
                        backToHomeAndRefreshHomeData();
                    })
                    .setLink("回到首页", (di, which) -> {
                        Log.e(TAG, "回到首页");
                        di.dismiss();
                        backToHomeAndRefreshHomeData();
                    })
                    .build();
            mNetExceptionDialog.show();
        });
    }

    private void dismissEvalQueueSubmitDialog() {
        if (mEvalQueueSubmittingDialog != null && mEvalQueueSubmittingDialog.isShowing()) {
            mEvalQueueSubmittingDialog.dismiss();
        }
    }

    /**
     * The event carries the presenter's task id and is posted before finish, while the presenter
     * is still reachable.
     */
    private void backToHomeAndRefreshHomeData() {
        //通知首页更新数据
        EventBusManager.getInstance().post(
                new EventBusManager.MessageEvent(50113
                        , mTpCorePresenter.getTaskId()));
        finish();
    }


    /**
     * Closes the shared loading dialog only when canOptionUI() returns true.
     */
    public void closeDialog() {
        if (canOptionUI()) {
            DialogUtils.closeLoadingDialog();
        }
    }

    /**
     * A real change of network type hides the queue banner right away. The next
     * updateEvalQueueSize with a non-zero size finds it not visible and shows it again with text
     * for the new network.
     */
    @Override
    public void onNetChangeListener(int i) {
        LogUtils.debug("net change, type: " + i);
        UIThreadUtil.ensureRunOnMainThread(() -> {
            if (i != netType) {
                netType = i;
                tvQueueSize.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only event type 50114 is handled. It clears the loading and queue dialogs, shows the
     * work-delete dialog and stops the exam. Other types are ignored.
     */
    @Override
    public void onEventHandler(EventBusManager.MessageEvent messageEvent) {
        switch (messageEvent.eventType) {
            case 50114:
                DialogUtils.closeLoadingDialog();
                if (mEvalQueueSubmittingDialog != null && mEvalQueueSubmittingDialog.isShowing()) {
                    mEvalQueueSubmittingDialog.dismiss();
                }
                showWorkDeleteDialog();
                mTpCorePresenter.stopExam();

                break;
        }
    }

}
