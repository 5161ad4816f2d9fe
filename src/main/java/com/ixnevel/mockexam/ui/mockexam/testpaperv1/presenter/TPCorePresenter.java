/*
 * Runs one sitting of a timed, multi-page mock exam for a single view. It draws each page of
 * entries, and in automatic mode a background flow walks the page's entries in order, playing
 * prompt audio, waiting, opening answer windows and recording spoken answers for the evaluation
 * engine. Answers are posted to the exam service directly, or handed to the shared EvalHelper
 * queue when evaluation ids are missing, the queue is busy or a post fails; queue callbacks then
 * report progress, retries and completion. Latches tie the threads together: the page flow can be
 * held on a recording item until a submit or retry releases it, the evaluation latch waits for
 * onResult or onEnd, and each post blocks its caller until the request ends. The current page
 * index, the stored answer item, the three evaluation ids and the remaining-seconds counter are
 * shared across threads, and deAttach clears the view reference, after which the view updates
 * stop.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.example.ui.utils.CollectionUtils;
import com.galnerex.data.config.AppConfigs;
import com.galnerex.data.config.PathConfigs;
import com.galnerex.data.config.UserManager;
import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.network.Api;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.TimeUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.net.EvalHelper;
import com.ixnevel.corelib.utils.net.MockReUploadHelper;
import com.ixnevel.corelib.utils.record.WavRecordUtil;
import com.ixnevel.mockexam.core.IJKAudioRecorder;
import com.ixnevel.mockexam.core.TPEngineManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.ITPUIOptionView;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.SSoundUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TPCorePresenter implements EvalHelper.OnQueueComplete, IEngineEndCallback, IEngineResultCallback {
    public static final String TAG = TPCorePresenter.class.getSimpleName();
    private final TPEngineManager mTpEngineManager;
    private ITPUIOptionView mUiOption;
    private final TestPaperV1Entity.DataBean.PaperDetailDataBean mPaperDetailData;
    private final boolean mIsCanStop;
    private final boolean isAuto;
    /**
     * Outer list is the pages, inner list a page's entries in play order; it is the static list
     * from AnswerHomeActivity itself, assigned by reference rather than copied.
     */
    private List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> mPaperPageList;

    private final int mPaperSize;
    /**
     * Index of the shown page; nextPaper and prePaper change it without bounds checks, and
     * startExam is where the range is checked.
     */
    private int mCurrentPaper = 0;
    private CompositeDisposable mCompositeDisposable;
    private final Disposable mTimer;
    /**
     * Remaining exam seconds, written by the timer thread and sent as the "time" value of each
     * submission.
     */
    private long mCurrentTime;
    private final String mResultId;
    private final String mExamName;
    private final String mCreate;
    private final String mTaskId;
    private ExecutorService mExecutorService;
    /**
     * Holds the page flow inside awaitThread; null whenever no flow is being held.
     */
    private CountDownLatch mCountDownLatch2;
    private final int mSmallQuestionSize;

    public String getTaskId() {
        return mTaskId;
    }

    private IJKAudioRecorder ijkAudioRecorder;
    private static final int RE_UPLOAD_NUM = 3;
    /**
     * Ids from the last engine result, sent with the answers; empty values mean no result arrived
     * for the current recording.
     */
    private String mCurrentRequestId = "";
    /**
     * Evaluation latch: notifyAnswerTime renews it per recording, onResult and onEnd set its code
     * and count it down, and waitResultAndSubmitAnswer waits on it.
     */
    private CountDownLatchWithTag mCountDownLatch;
    private final EvalHelper mEvalHelper;
    private String mCurrentConnectId = "";
    private String mCurrentRecordId = "";

    /**
     * Takes its page list and paper details from AnswerHomeActivity's static fields, so those must
     * be filled before construction; the page count and the count of type "3" items are fixed here
     * and later used for progress. The engine gets this presenter as its end and result callback,
     * and the EvalHelper singleton gets it as queue listener.
     */
    public TPCorePresenter(PublishEntity publishEntity, long totalTime, String resultId, String paperName,
                           String paperSaveDate, ITPUIOptionView uiOption, boolean isCanStop,
                           TestPaperV1Activity testPaperV1Activity) {
        mUiOption = uiOption;
        mPaperPageList = AnswerHomeActivity.sPaperPageList;
        mPaperDetailData = AnswerHomeActivity.sPaperDetailData;
        // Automatic mode holds only when process_control is exactly "0"; in any other case, null
        // included, doStartExamRx starts no page flow.
        isAuto = TextUtils.equals(mPaperDetailData.getProcess_control(), "0");
        mIsCanStop = isCanStop;
        mPaperSize = mPaperPageList.size();
        mSmallQuestionSize = getSmallQuestionSize();
        mCompositeDisposable = new CompositeDisposable();
        mExecutorService = Executors.newSingleThreadExecutor();
        mCurrentTime = totalTime;
        mResultId = resultId;
        mExamName = paperName;
        mCreate = paperSaveDate;
        mTaskId = publishEntity.taskId;
        mTpEngineManager = new TPEngineManager(testPaperV1Activity);
        mTpEngineManager.initSingEnge();
        mTpEngineManager.setIEngineEndCallback(this);
        mTpEngineManager.setIEngineResultCallback(this);
        // Counts the remaining seconds down once per second on an io thread, with the first tick
        // at once, so a totalTime of 90 reads 89 right after start; it stops at 0 and never goes
        // negative.
        mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(aLong ->
                {
                    mCurrentTime--;
                    if (mCurrentTime <= 0) {
                        mCurrentTime = 0;
                    }
                });
        // The evaluation latch starts with count 1; notifyAnswerTime replaces it before each
        // recording.
        initCountDownLatch();
        // 评测对象
        mEvalHelper = EvalHelper.instance();
        mEvalHelper.setOnQueueComplete(this);
    }

    public boolean isAuto() {
        return isAuto;
    }

    public boolean isCanStop() {
        return mIsCanStop;
    }

    /**
     * Counts every type "3" entry on all pages; e.g. pages holding 2 and 3 such entries give 5,
     * the total that progress during queued submission is measured against.
     */
    private int getSmallQuestionSize() {
        int result = 0;
        for (List<TestPaperV1Entity.DataBean.PaperPageListBean> entities : mPaperPageList) {
            for (TestPaperV1Entity.DataBean.PaperPageListBean displayList : entities) {
                if (TextUtils.equals(displayList.getStitle_type(), "3")) {
                    result++;
                }
            }
        }
        return result;
    }

    private void initCountDownLatch() {
        mCountDownLatch = CountDownLatchWithTag.instance(1);
    }

    /**
     * 画试卷
     *
     * @param playIndex 试卷 index
     */
    private void drawViewOnPaper(int playIndex) {
        // Converts each entry of the page, in order, with PagerVersionHelper.ssTypeFormat and
        // collects the results in the lists field; the chain has no scheduler, so it runs on the
        // calling thread and the view is told only after every entry has been converted.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> list = mPaperPageList.get(playIndex);
        lists = new ArrayList<>();
        Observable.fromIterable(list)
                .flatMap(entity -> Observable.just(entity))
                .filter(entity -> true)
                .map(entity -> PagerVersionHelper.ssTypeFormat(this, isAuto(), entity.getStitle_type(), entity))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        lists.add(o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        notifyUIDrawPaper(lists);
                    }
                });
    }

    /**
     * Converted items of the page last drawn; replaced on each draw and read by isChooseAnswer to
     * see whether any choice is selected.
     */
    private ArrayList<Object> lists;

    /**
     * 通知UI页面 试卷内容展示
     *
     * @param lists 试卷数据集合
     */
    private void notifyUIDrawPaper(ArrayList<Object> lists) {
        if (isAttached()) {
            // The second argument is true only on the last page index.
            mUiOption.drawOnePaperOnView(lists, mCurrentPaper == mPaperSize - 1);
        }
    }

    /**
     * 是否最后一套试卷, 是否最后一道小题
     *
     * @return true 表示是最后一套试题卷 & 最后一个问题
     */
    private boolean isLastPaper(TestPaperV1Entity.DataBean.PaperPageListBean entity) {
        // True only when the current page is the last one and hasMoreQuestion finds no answerable
        // entry after the given one; e.g. with 3 pages, at page index 2 with no later answer step
        // it is true, while at index 1 it is false whatever the entry.
        return !((mCurrentPaper != mPaperSize - 1) || hasMoreQuestion(entity) != 0);
    }

    /**
     * 是否大题的最后一题
     *
     * @return false 非本大题的最后一题
     */
    private boolean isPageLastQuestion(TestPaperV1Entity.DataBean.PaperPageListBean entity) {
        return hasMoreQuestion(entity) == 0;
    }

    /**
     * 要进行下一套试题
     */
    public void nextPaper() {
        // Moves one page on and restarts: playback is paused, the running flow's disposables are
        // dropped and a fresh container is made, and the evaluation ids are cleared so they cannot
        // be sent with the new page. Moving past the last page sends startExam into its
        // out-of-range branch.
        mCurrentPaper++;
        pausePlayer();
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }

    /**
     * 要进行上一套试题
     */
    public void prePaper() {
        // Same steps as nextPaper, one page back; index 0 minus one lands in startExam's
        // out-of-range branch.
        mCurrentPaper--;
        pausePlayer();
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }

    /**
     * 从 第几套试卷 开始
     */
    public void startExam(int paperIndex) {
        // The index is not checked here; startExam sorts out values outside the page range.
        mCurrentPaper = paperIndex;
        startExam();
    }

    /**
     * 要从当前试卷题目开始
     */
    public void reStartExam() {
        // Redraws and restarts the current page after dropping the running flow and the evaluation
        // ids.
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }

    /**
     * 开始考试
     */
    private void startExam() {
        // An empty paper and an index outside 0..size-1 each stop here; otherwise the page is
        // drawn first and then the automatic flow, if any, is started for the same index.
        if (mPaperSize == 0) {
            notifyUINoPaperData();
        } else {
            if (mCurrentPaper < 0 || mCurrentPaper >= mPaperSize) {
                notifyUINoMorePaperData();
            } else {
                drawViewOnPaper(mCurrentPaper);
                doStartExamRx(mCurrentPaper);
            }
        }
    }

    /**
     * The last audio answer item whose answer window opened; againtAnswer and submitWithEval act
     * on it, and isFirstAudioOfMultipleOnPager compares against it.
     */
    private TestPaperV1Entity.DataBean.PaperPageListBean tempStorageBean;

    /**
     * Walks the page's entries on one new thread: groupBy splits them by whether order_time is
     * set, but as everything stays on that thread each entry is handled in list order, and the
     * next starts only after the previous one's audio, waits and answer window return and
     * awaitThread lets go. The disposable goes into mCompositeDisposable so page changes and
     * stopExam can end it; if that container is already disposed, adding it disposes the flow at
     * once.
     */
    private void doStartExamRx(int playIndex) {
        if (isAuto()) {
            Disposable disposable = Observable.just(playIndex)
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .flatMap((Integer index) -> Observable.fromIterable(mPaperPageList.get(playIndex)))
                    .groupBy((TestPaperV1Entity.DataBean.PaperPageListBean item) -> {
                        Log.e(TAG, "accept:apply ");
                        return CollectionUtils.isNotEmpty(item.getOrder_time());
                    })
                    .flatMap(group -> group.getKey() ? group.doOnNext(contentsEntity -> {
                                if (isAttached()) {
                                    examWithOrderTime(contentsEntity);
                                    awaitThread(contentsEntity);
                                }
                            }) :
                                    group.doOnNext(contentsEntity -> {
                                        if (isAttached()) {
                                            examWithNoOrderTime(contentsEntity);
                                            awaitThread(contentsEntity);
                                        }
                                    })
                    )
                    .subscribe(bean -> {
                    }, throwable -> Log.e(TAG, "accept: Throwable"), () -> {
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * order_time为空
     *
     * @param displayList 题目内容 Entity
     */
    private void examWithNoOrderTime(TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        // Without order_time, one step is chosen from the first positive field in this order:
        // play_time, wait_time, answer_time, then playnumber alone; e.g. play_time "0", wait_time
        // "" and answer_time "20" open a 20 second answer window and play nothing. Each play
        // blocks until the audio ends, and the disposed check between plays stops the loop once
        // the page flow has been dropped.
        notifyUICurrentIndex(displayList); //高亮显示当前的大题内容
        double playTime = formatDoubleSafe(displayList.getPlaytime()); // play_time
        String typeName = displayList.getStitle_type();
        if (isMoreThanZero(playTime)) {
            int playNumber = formatIntSafe(displayList.getPlaynumber());
            String audioPath = displayList.getAudio_url();
            // With play_time set, the play count is shown on every pass when there are two or more
            // passes, e.g. passes 0 and 1 for playnumber 2, and only from the second pass
            // otherwise.
            boolean isMoreThanOnce = playNumber > 1; //是否多次播放
            for (int i = 0; i < playNumber; i++) {
                if (mCompositeDisposable.isDisposed()) {
                    break;
                }
                if (isQuestion(displayList)) {
                    notifyUIListenQuestion();
                } else {
                    notifyUIListenTips();
                }
                boolean isPlay = isMoreThanZero(i);
                if (isPlay || isMoreThanOnce) {
                    notifyUINumPlayAudio(i);
                }
                // Jumpable types show a skip hint for the length of each play and hide it again
                // after the blocking play returns.
                boolean inCanJump = PagerVersionHelper.canJump(typeName);
                if (inCanJump) {
                    notifyUICanJumpAudio(PagerVersionHelper.getDesc(typeName));
                }
                doPlayAudioWithUrl(audioPath);
                if (inCanJump) {
                    notifyUIHideJumpAudio();
                }
            }
        } else {
            double waitTime = formatDoubleSafe(displayList.getWait_time()); // wait_time
            if (isMoreThanZero(waitTime)) {
                notifyUIWaitTime(waitTime);
            } else {
                double answerTime = formatDoubleSafe(displayList.getAnswer_time()); // answer_time
                if (isMoreThanZero(answerTime)) {
                    boolean isAudio = isAudio(displayList.getIs_audio());
                    notifyAnswerTime(isAudio, answerTime, displayList);
                } else {
                    // This fallback plays only when playnumber is positive and, unlike the
                    // play_time branch, shows the count only from the second pass, e.g. pass 1
                    // alone for playnumber 2.
                    int playNumber = formatIntSafe(displayList.getPlaynumber());
                    String audioPath = displayList.getAudio_url();
                    if (isMoreThanZero(playNumber)) {
                        for (int i = 0; i < playNumber; i++) {
                            if (mCompositeDisposable.isDisposed()) {
                                break;
                            }
                            if (isQuestion(displayList)) {
                                notifyUIListenQuestion();
                            } else {
                                notifyUIListenTips();
                            }
                            boolean isPlay = isMoreThanZero(i);
                            if (isPlay) {
                                notifyUINumPlayAudio(i);
                            }
                            boolean inCanJump = PagerVersionHelper.canJump(typeName);
                            if (inCanJump) {
                                notifyUICanJumpAudio(PagerVersionHelper.getDesc(typeName));
                            }
                            doPlayAudioWithUrl(audioPath);
                            if (inCanJump) {
                                notifyUIHideJumpAudio();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * order_time不为空，按 order_time 的顺序执行
     *
     * @param displayList 题目内容 Entity
     */
    private void examWithOrderTime(TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        // Runs the steps named in order_time one after another, so ["play_time","answer_time"]
        // plays the audio playnumber times and then opens the answer window; a name that is none
        // of the three cases is skipped. Unlike the fallback path, steps run even when their time
        // field is 0 or empty, and the listen hint is drawn once per play step rather than once
        // per pass.
        notifyUICurrentIndex(displayList);    //高亮显示当前的大题内容
        List<String> ps = displayList.getOrder_time();
        String typeName = displayList.getStitle_type();
        for (String timeStep : ps) {
            Log.e(TAG, "accept: " + ps);
            if (mCompositeDisposable.isDisposed()) {
                break;
            }
            switch (timeStep) {
                case "play_time":
                    int playNumber = formatIntSafe(displayList.getPlaynumber());
                    String audioPath = displayList.getAudio_url();
                    if (isQuestion(displayList)) {
                        notifyUIListenQuestion();
                    } else {
                        notifyUIListenTips();
                    }
                    // The count is shown on each pass when there are two or more, and only from
                    // the second pass otherwise.
                    boolean isMoreThanOne = playNumber > 1; //是否多次播放
                    for (int i = 0; i < playNumber; i++) {
                        if (mCompositeDisposable.isDisposed()) {
                            break;
                        }
                        boolean isPlay = isMoreThanZero(i);
                        if (isPlay || isMoreThanOne) {
                            notifyUINumPlayAudio(i);
                        }
                        boolean inCanJump = PagerVersionHelper.canJump(typeName);
                        if (inCanJump) {
                            notifyUICanJumpAudio(PagerVersionHelper.getDesc(typeName));
                        }
                        doPlayAudioWithUrl(audioPath);
                        if (inCanJump) {
                            notifyUIHideJumpAudio();
                        }
                    }
                    break;
                // wait_time is passed on even when empty, as 0.
                case "wait_time":
                    double waitTime = formatDoubleSafe(displayList.getWait_time()); // wait_time
                    notifyUIWaitTime(waitTime);
                    break;
                // is_audio 1 makes this window record; any other value opens a plain answer
                // window.
                case "answer_time":
                    double answerTime = formatDoubleSafe(displayList.getAnswer_time()); // answer_time
                    boolean isAudio = isAudio(displayList.getIs_audio());
                    notifyAnswerTime(isAudio, answerTime, displayList);
                    break;
            }
        }
    }

    /**
     * True when the current page has at most one type "3" entry with is_audio 1; the scan returns
     * false as soon as a second one is counted.
     */
    private boolean isJustOneAudio() {
        int j = 0;
        List<TestPaperV1Entity.DataBean.PaperPageListBean> data = mPaperPageList.get(mCurrentPaper);
        for (TestPaperV1Entity.DataBean.PaperPageListBean paperPageListBean : data) {
            String stitle_type = paperPageListBean.getStitle_type();
            if (TextUtils.equals("3", stitle_type)) {
                if (paperPageListBean.getIs_audio() == 1) {
                    j++;
                }
                if (j >= 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds the first type "3" entry on the current page, audio or not, and checks by id whether
     * the stored answer item is that entry; with no stored item the result is false.
     */
    private boolean isFirstAudioOfMultipleOnPager() {
        String id = "";
        List<TestPaperV1Entity.DataBean.PaperPageListBean> data = mPaperPageList.get(mCurrentPaper);
        for (TestPaperV1Entity.DataBean.PaperPageListBean paperPageListBean : data) {
            String stitle_type = paperPageListBean.getStitle_type();
            if (TextUtils.equals("3", stitle_type)) {
                id = paperPageListBean.getId();
                break;
            }
        }
        if (tempStorageBean != null) {
            return TextUtils.equals(id, tempStorageBean.getId());
        }
        return false;
    }

    /**
     * 如果该大题存在录音题，则线程等待
     *
     * @param displayList 试题 entity
     * @throws InterruptedException
     */
    private void awaitThread(TestPaperV1Entity.DataBean.PaperPageListBean displayList) throws InterruptedException {
        // Holds the page flow after an audio type "3" entry only in stoppable mode, where
        // notifyAnswerTime ends by showing the submit UI; the flow then sleeps on a fresh latch
        // until releaseLatch2 runs from a submit path, a 3001 error or a restart in againtAnswer.
        // In the other modes the flow goes on at once.
        if (TextUtils.equals("3", displayList.getStitle_type())
                && isAudio(displayList.getIs_audio())
                && isCanStop()
                ) {
            // The latch is kept in a field so releaseLatch2, running on another thread, can count
            // it down and then clear the field.
            mCountDownLatch2 = new CountDownLatch(1);
            mCountDownLatch2.await();
            Log.e(TAG, "mCountDownLatch2 end");
        }
    }

    private void notifyUIHideJumpAudio() {
        if (isAttached()) {
            mUiOption.hideUICanJumpAudio();
        }
    }

    private void notifyUICanJumpAudio(String typeName) {
        if (isAttached()) {
            mUiOption.showUICanJumpAudio(typeName);
        }
    }

    /**
     * 高亮显示当前大题
     *
     * @param displayList 试题 Entity
     */
    private void notifyUICurrentIndex(TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        // Passes the entry's index and the one before it for highlighting, e.g. index 3 gives (2,
        // 3) and index 0 gives (0, 0); an entry not on the current page draws nothing.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> orderList = getFilterDisplayList();
        int curIndex = orderList.indexOf(displayList);
        if (curIndex == -1) {
            return;
        }
        if (isAttached()) {
            int lastIndex = (curIndex == 0) ? 0 : curIndex - 1;
            mUiOption.drawUICurrentReading(lastIndex, curIndex);
        }
    }

    private boolean isCurrentQuestion(TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        return TextUtils.equals(displayList.getStitle_type(), "3");
    }

    /**
     * Posts the answers for a range of the current page and blocks the calling thread until the
     * request ends. Success and an ordinary failure settle page switching and completion the same
     * way, the failure first handing the same data to EvalHelper's queue; error code 3001 stops
     * the exam instead.
     */
    private void doSubmitQuestionsWithPaper(boolean isArtificial, TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        if (isAttached()) {
            List<TestPaperV1Entity.DataBean.PaperPageListBean> orderList = getFilterDisplayList();
            int  curIndex = orderList.indexOf(displayList);
            if (curIndex == -1) {
                return;
            }
            int nextIndex = getNextQuestionIndex(displayList);
            if (isCurrentQuestion(displayList)) {
                nextIndex = curIndex;
                curIndex = (curIndex >= orderList.size()) ? (curIndex - 1) : curIndex;
            }
            if (!isArtificial) {
                curIndex = 0;
            }
            // Example: on a 5-entry page with the entry at index 1 and the next answer step at 4,
            // an artificial submit asks for (1, 4) and a non-artificial one for (0, 4); a type "3"
            // entry at index 1 gives (1, 1) when artificial and (0, 1) when not.
            Map<String, String> answers = mUiOption.getAnswerOfQuestion(curIndex, nextIndex);

            mUiOption.drawUIPaperSubmitting();

            /*
                completed	已完成的标志：1完成，-1未完成
                time	当前计时，秒为单位
                request_id	本次评价请求Id
                record_id	录音Id
                connection_id	连接id
                result_id  结果ID
                task_id  作业ID
                app_memo  仅在完成时提交
            */
            //拼装信息
            String completed = isLastPaper(displayList) ? "1" : "-1";
            // time carries the remaining seconds from the timer, and the three ids are the ones
            // onResult stored, empty when no evaluation result came.
            String spendTime = String.valueOf(mCurrentTime);
            String requestId = mCurrentRequestId;
            String recordId = mCurrentRecordId;
            String connectId = mCurrentConnectId;
            int finalCurIndex = curIndex;
            int finalNextIndex = nextIndex;
            Log.e(TAG, "doSubmitQuestionsWithPaper: " + "requestId " + requestId +
                    "  recordId " + recordId +
                    "  connectionId " + " " + connectId + " TaskId" + mTaskId + " " + answers.toString());
            Map<String, String> map = new HashMap<>();
            map.put("access-token", AppConfigs.getInstance().getAccessToken());
            map.put("task_id", mTaskId);
            map.put("time", spendTime);
            map.put("completed", completed);
            map.put("request_id", requestId);
            map.put("record_id", recordId);
            map.put("connection_id", connectId);
            map.put("result_id", mResultId);
            String appMemo = AppConfigs.getInstance().getAppMemo();
            // app_memo goes only with the completing submission and only when it is set.
            if (!TextUtils.isEmpty(appMemo) && TextUtils.equals("1", completed)) {
                map.put("app_memo", appMemo);
            }
            // A local latch per request, so each post waits only for its own answer.
            final CountDownLatchWithTag countDownLatch = new CountDownLatchWithTag(1);
            Api.instance().getMockExamService()
                    .startTestTask(map, answers)
                    // The submitting thread is let go however the request ends, also on 3001 or
                    // after a detach, when the callbacks below do not count down.
                    .doFinally(countDownLatch::countDown)
                    .subscribe(new XSObserver<BaseEntity<String>>() {
                        @Override
                        public void onNext(BaseEntity<String> result) {
                            if (isAttached()) {
                                /*
                                 * 本大题之后是否还有作答题：0 没有，1 有；
                                 * 没有时切换到下套卷
                                 */
                                int hasMoreQuestion = hasMoreQuestion(displayList);
                                // hasMoreQuestion returns only 1 or 0, so this is true exactly
                                // when no answerable entry follows on this page, and the next page
                                // is then started.
                                boolean doSwitchPager = (hasMoreQuestion == -1) || (hasMoreQuestion == 0);
                                mUiOption.disableEdit(finalCurIndex, finalNextIndex);
                                // Not last: switch page if this page is done. Last: finish now if
                                // the evaluation queue is empty, or show queue progress and leave
                                // the finish to onComplete or the upload counter.
                                if (!isLastPaper(displayList)) {
                                    if (doSwitchPager) {
                                        nextPaper();
                                    }
                                    mUiOption.drawUIPaperSubmitCompleted();
                                } else {
                                    if (mEvalHelper.isEmptyQueue()) {//评测队列已经空
                                        notifySubmitComplete();
                                    } else {
                                        notifyEvalQueueSubmitting();
                                        LogUtils.error("评测队列,当前状态：评测队列不为空，等待评测完毕后 提交");
                                    }
                                }
                                resetRequestId();
                                countDownLatch.countDown();
                                releaseLatch2();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "doSubmitQuestionsWithPaper: " + e.getMessage());
                            if (isAttached()) {
                                if (e instanceof XSServerException && ((XSServerException) e).code == 3001) {
                                    // 作业已被删除提示
                                    mUiOption.showWorkDeleteDialog();
                                    // As on 3001 from the upload queue, the exam stops; a page
                                    // waiting for this answer is let go and ends.
                                    stopExam();
                                    releaseLatch2();
                                } else {
                                    /*
                                     * 本大题之后是否还有作答题：0 没有，1 有；
                                     * 没有时切换到下套卷
                                     */
                                    int hasMoreQuestion = hasMoreQuestion(displayList);
                                    boolean doSwitchPager = (hasMoreQuestion == -1) || (hasMoreQuestion == 0);
                                    mUiOption.disableEdit(finalCurIndex, finalNextIndex);
                                    boolean lastQuestion = isLastPaper(displayList);
                                    // The failed post is queued with the same answers and time,
                                    // while the ids are read from the fields at this moment.
                                    EvalHelper.EvalParamsEntity evalParamsEntity =
                                            EvalHelper.EvalParamsEntity.createSubmitTask(answers, spendTime, completed,
                                                    mTaskId, mResultId, mCurrentRequestId, mCurrentConnectId, mCurrentRecordId);
                                    evalParamsEntity.setLastQuestion(lastQuestion);
                                    mEvalHelper.addEvalRunnable(evalParamsEntity);
                                    if (!lastQuestion) {
                                        if (doSwitchPager) {
                                            nextPaper();
                                        }
                                        mUiOption.drawUIPaperSubmitCompleted();
                                    } else {
                                        if (mEvalHelper.isEmptyQueue()) {//评测队列已经空
                                            notifySubmitComplete();
                                        } else {
                                            notifyEvalQueueSubmitting();
                                            LogUtils.error("评测队列,当前状态：评测队列不为空，等待评测完毕后 提交");
                                        }
                                    }
                                    resetRequestId();
                                    countDownLatch.countDown();
                                    releaseLatch2();
                                }
                            }
                        }
                    });
            //等待提交请求结束
            try {
                // Blocks the submitting thread, the page flow or the executor, until doFinally
                // counts down.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "doSubmitQuestionsWithPaper: over");
        }
    }

    /**
     * Clears the ids of the last evaluation; empty ids make waitResultAndSubmitAnswer queue the
     * recording for evaluation instead of posting it.
     */
    private void resetRequestId() {
        mCurrentRequestId = "";
        mCurrentRecordId = "";
        mCurrentConnectId = "";
    }

    /**
     * Plays the last local recording on the executor without waiting for its end; progress goes to
     * the given callback.
     */
    public void playCustomRecord(AudioStateCallback audioStateCallback) {
        mExecutorService.execute(() -> doPlayAudioByUrlWithNoScroll(WavRecordUtil.getInstance().getLastRecordPath(), audioStateCallback));
    }

    /**
     * 播放开始录音 标识声音
     */
    private void playStartAudio() {
        playAudio("startrecord.mp3");
    }

    /**
     * 播放停止录音 标识声音
     */
    private void playStopAudio() {
        playAudio("stoprecord.mp3");
    }

    private String getNativeCachePath() {
        return isAttached() ? mUiOption.getNativeCachePath() : "";
    }

    /**
     * Plays a cue file from the view's cache directory, blocking until it ends; when detached the
     * path is the bare file name.
     */
    private void playAudio(String filename) {
        String s = getNativeCachePath() + filename;
        if (!TextUtils.isEmpty(s)) {
            doPlayAudioWithUrl(s);
        }
    }

    private void playDingAudio() {
        playAudio("ding.mp3");
    }

    /**
     * 试题内容是否是 小问题类型
     *
     * @param displayList 试题内容 Entity
     * @return true 表示 该试题是大题下的小问题
     */
    private boolean isQuestion(TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        return TextUtils.equals(displayList.getStitle_type(), "7") || TextUtils.equals(displayList.getStitle_type(), "3");
    }

    /**
     * @return 当前试卷的试题内容集合
     */
    private List<TestPaperV1Entity.DataBean.PaperPageListBean> getFilterDisplayList() {
        return mPaperPageList.get(mCurrentPaper);
    }

    /**
     * @param curEntity 当前试题Entity
     * @return 返回 curEntity 之后第一道作答题的索引，没有则返回最后一项的索引
     */
    private int getNextQuestionIndex(TestPaperV1Entity.DataBean.PaperPageListBean curEntity) {
        // An entry counts as answerable when its order_time lists "answer_time", or, with no
        // order_time, when answer_time is above 0. The scan starts after curEntity; e.g. on a
        // 6-entry page with curEntity at 1 and entry 4 the first answerable one, the result is 4,
        // and with none it is 5. A curEntity not on the page gives indexOf -1, so the scan starts
        // at 0.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> orderList = getFilterDisplayList();
        int curIndex = orderList.indexOf(curEntity) + 1;
        int length = orderList.size();
        int nextIndex = -1;
        if (curIndex < length) {
            search:
            for (int i = curIndex; i < length; i++) {
                TestPaperV1Entity.DataBean.PaperPageListBean displayList = orderList.get(i);
                List<String> ps = displayList.getOrder_time();
                if (CollectionUtils.isNotEmpty(ps)) {
                    for (String timeStep : ps) {
                        if (TextUtils.equals(timeStep, "answer_time")) {
                            nextIndex = i;
                            break search;
                        }
                    }
                } else {
                    double answerTime = formatDoubleSafe(displayList.getAnswer_time()); // answer_time
                    if (isMoreThanZero(answerTime)) {
                        nextIndex = i;
                        break;
                    }
                }
            }
        }
        nextIndex = (nextIndex == -1) ? length - 1 : nextIndex;
        return nextIndex;
    }

    /**
     * @param curEntity 试题数据 Entity
     * @return 1 表示 curEntity 之后还有作答题，0 表示没有
     */
    private int hasMoreQuestion(TestPaperV1Entity.DataBean.PaperPageListBean curEntity) {
        // Same scan and rule as getNextQuestionIndex, reduced to 1 when an answerable entry
        // follows and 0 otherwise; it never returns -1.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> orderList = getFilterDisplayList();
        int curIndex = orderList.indexOf(curEntity) + 1;
        boolean hasMoreQuestion = false;
        int length = orderList.size();
        if (curIndex < length) {
            search:
            for (int i = curIndex; i < length; i++) {
                TestPaperV1Entity.DataBean.PaperPageListBean displayList = orderList.get(i);
                List<String> ps = displayList.getOrder_time();
                if (CollectionUtils.isNotEmpty(ps)) {
                    for (String timeStep : ps) {
                        if (TextUtils.equals(timeStep, "answer_time")) {
                            hasMoreQuestion = true;
                            break search;
                        }
                    }
                } else {
                    double answerTime = formatDoubleSafe(displayList.getAnswer_time()); // answer_time
                    if (isMoreThanZero(answerTime)) {
                        hasMoreQuestion = true;
                        break;
                    }
                }
            }
        }
        return hasMoreQuestion ? 1 : 0;
    }

    public void notifyAudioEvaluating() {
        if (isAttached()) {
            mUiOption.drawUIAudioEvaluating();
        }
    }

    public void notifyAudioEvaluateComplete() {
        if (isAttached()) {
            mUiOption.drawUIAudioEvaluateComplete();
        }
    }

    public boolean isOnAttached() {
        return isAttached();
    }

    /**
     * Joins the current milliseconds with a random value from 500 up to but not including 1000,
     * e.g. "1000" and "612.5" give "1000612.5", passes that through FileUtil.getMd5 and adds
     * ".wav", so each recording gets its own name.
     */
    private String getCustomAudioName() {
        long millis = TimeUtil.getNow();
        double randomValue = Math.random() * 500 + 500;
        StringBuilder sb = new StringBuilder();
        sb.append(millis);
        sb.append(randomValue);
        String str = sb.toString();
        str = FileUtil.getMd5(str);
        str += ".wav";
        return str;
    }

    /**
     * 再次答题
     */
    public void againtAnswer() {
        // Audio is stopped on the calling thread first; the rest runs on the executor, since
        // restarting or replaying blocks on playback.
        stopCurrentAudio();
        mExecutorService.execute(() -> {
            notifyHideSubmitUI();
            if (tempStorageBean != null) {
                // If the page has at most one audio question, or the stored item is the first type
                // "3" item, the whole page flow restarts. Otherwise only the stored item's
                // timeline is replayed. A restart first stops the running page flow and lets it
                // go, so only the new one goes on.
                if (isJustOneAudio() || isFirstAudioOfMultipleOnPager()) {
                    mCompositeDisposable.dispose();
                    mCompositeDisposable = new CompositeDisposable();
                    releaseLatch2();
                    doStartExamRx(mCurrentPaper);
                } else {
                    if (CollectionUtils.isNotEmpty(tempStorageBean.getOrder_time())) {
                        examWithOrderTime(tempStorageBean);
                    } else {
                        examWithNoOrderTime(tempStorageBean);
                    }
                }
            }
        });
    }

    /**
     * answer time,且是问题内容
     *
     * @param answerTime 待答时间
     */
    private void notifyAnswerTime(boolean isAudio, double answerTime, TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        // Opens the answer window for an entry. For an audio answer it stores the entry, plays the
        // start cue, clears the ids, renews the evaluation latch and starts recording before the
        // window is drawn; after drawUIAnswerTime returns, recording stops and the answer is
        // either left for the user (stoppable mode) or sent on to evaluation and submission. A
        // non-audio window submits only when it is the last answer step on the page.
        if (isAttached()) {
            if (isAudio) {
                tempStorageBean = displayList;
                playStartAudio();
                resetRequestId();
                // A fresh latch so the wait in waitResultAndSubmitAnswer starts from count 1 for
                // this recording.
                initCountDownLatch();
                // Stoppable mode records to a local WAV file under the record dir, and evaluation
                // happens later in submitWithEval from that file; otherwise the engine records and
                // evaluates live.
                if (isCanStop()) {
                    String filePath = PathConfigs.getRecordDir(AppConfigs.getInstance().getContext())
                            + getCustomAudioName();
                    WavRecordUtil.getInstance().startRecord(filePath);
                } else {
                    boolean started = doStartRecordAudio(displayList, true);
                    if (!started) {
                        // A failed start with a known student id ends the step with a failure
                        // message; without one, user info is fetched, blocking, and the start is
                        // tried once more whatever that fetch gave.
                        if (!TextUtils.isEmpty(UserManager.getInstance().getStudentId())) {
                            AnalyticsEventAgent.getInstance().EventLabelUnKnow();
                            mUiOption.drawUIPaperSubmitFailed(null,
                                    "未获取评测到结果",
                                    false);
                            return;
                        } else {
                            ensureUserInfoExist(null);
                            //再次尝试
                            doStartRecordAudio(displayList, true);
                        }
                    }
                }
            }
            if (isAttached()) {
                // Answer seconds are rounded up, e.g. 12.3 becomes 13.0; the steps below run once
                // this call returns.
                mUiOption.drawUIAnswerTime(isAudio, Math.ceil(answerTime));
                if (isAttached()) {
                    if (isAudio) {
                        if (isCanStop()) {
                            WavRecordUtil.getInstance().stopRecord();
                            playStopAudio();
                            notifyShowSubmitUI();
                            notifyDrawRecordComplete();
                        } else {
                            doStopRecordAudio();
                            playStopAudio();
                            waitResultAndSubmitAnswer(displayList);
                        }
                    } else {
                        // The non-audio case submits only on the page's last answer step, with the
                        // range starting at the page's first entry.
                        if (isPageLastQuestion(displayList)) {//本大题的最后一题，直接提交
                            playDingAudio();
                            submitWithQueueCompat(false, displayList);
                        }
                    }
                }
            }
        }
    }

    /**
     * 等待评测结果 然后 提交答案 进行下一套试卷
     *
     * @param displayList 要评测 试卷 Entity
     */
    private void waitResultAndSubmitAnswer(TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        // If the latch code is still -1 (onResult sets 0 and onEnd sets its non-zero id), waits at
        // most 6 seconds for the engine. Then the ids decide: if any is empty, the recording and
        // answers are queued in EvalHelper for evaluation; if all are set, the answers are
        // submitted with their ids. Either way page switching and completion follow the same rules
        // as in doSubmitQuestionsWithPaper.
        if (mCountDownLatch.code == -1) {
            if (!isAttached()) {
                return;
            }
            notifyAudioEvaluating();
            try {
                // A timeout raises nothing: the code below just finds the ids empty and queues the
                // recording.
                mCountDownLatch.await(6, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isAttached()) {
                return;
            }
            notifyAudioEvaluateComplete();
        }
        if (TextUtils.isEmpty(mCurrentRequestId)
                || TextUtils.isEmpty(mCurrentRecordId)
                || TextUtils.isEmpty(mCurrentConnectId)) {
            if (isAttached()) {
                JSONObject jsonObject = getEvalParams(displayList);
                List<TestPaperV1Entity.DataBean.PaperPageListBean> all = getFilterDisplayList();
                int curX = all.indexOf(displayList);
                if (curX == -1) {
                    return;
                }
                int curY = getNextQuestionIndex(displayList);
                if (isCurrentQuestion(displayList)) {
                    curY = curX;
                    curX = (curX >= all.size()) ? (curX - 1) : curX;
                }

                Map<String, String> answers = mUiOption.getAnswerOfQuestion(curX, curY);
                String spendTime = String.valueOf(mCurrentTime);
                String completed = (isLastPaper(displayList)) ? "1" : "-1";
                boolean lastQuestion = isLastPaper(displayList);
                // The audio comes from the local WAV in stoppable mode and from the engine's last
                // file otherwise.
                EvalHelper.EvalParamsEntity evalParamsEntity = EvalHelper.EvalParamsEntity.create(jsonObject,
                        isCanStop() ? WavRecordUtil.getInstance().getLastRecordPath() : mTpEngineManager.getLastAudioPath(),
                        answers,
                        spendTime,
                        completed,
                        mTaskId,
                        mResultId);
                evalParamsEntity.setLastQuestion(lastQuestion);
                mEvalHelper.addEvalRunnable(evalParamsEntity);
                if (!lastQuestion) {
                    int hasMoreQuestion = hasMoreQuestion(displayList);
                    boolean doSwitchPager = (hasMoreQuestion == -1) || (hasMoreQuestion == 0);
                    if (doSwitchPager) {
                        nextPaper();
                    }
                } else {
                    if (mEvalHelper.isEmptyQueue()) {//评测队列已经空
                        notifySubmitComplete();
                    } else {
                        notifyEvalQueueSubmitting();
                    }
                }
            }
            // Lets a held page flow go on once the recording is queued; a detached presenter still
            // reaches this.
            releaseLatch2();
        } else {
            // All three ids present: an artificial submit of the range starting at this entry.
            submitWithQueueCompat(true, displayList);
        }
    }

    /**
     * Stoppable-mode submit: on the executor, feeds the last WAV to the engine instead of
     * recording live, then waits for the result and submits as the automatic path does; with no
     * stored entry nothing follows hiding the submit UI.
     */
    public void submitWithEval() {
        stopCurrentAudio();
        mExecutorService.execute(() -> {
            notifyHideSubmitUI();
            if (tempStorageBean != null) {
                doStartRecordAudio(tempStorageBean, false);
                waitResultAndSubmitAnswer(tempStorageBean);
            }
        });
    }

    /**
     * Requires at least one selected choice among the page's select items, checked on the calling
     * thread, then submits on the executor with the page's last entry, so the range starts at
     * entry 0 and, as nothing follows the last entry, the next page starts after a successful or
     * queued submission.
     */
    public void submitWithManual() {
        if (!isChooseAnswer()) {
            ToastUtils.showCenterToast("请先选择答案");
            return;
        }
        stopCurrentAudio();
        mExecutorService.execute(() -> {
            List<TestPaperV1Entity.DataBean.PaperPageListBean> contentsOnDisplay = getFilterDisplayList();
            submitWithQueueCompat(false, contentsOnDisplay.get(contentsOnDisplay.size() - 1));
        });
    }

    /**
     * Scans only the converted items of the last drawn page; true on the first selected choice in
     * any select item.
     */
    private boolean isChooseAnswer() {
        if (lists != null) {
            for (Object object : lists) {
                if (object instanceof SSTypeQuestionSelectEntity) {
                    for (ChoiceItemEntity entity : ((SSTypeQuestionSelectEntity) object).mChoiceEntities.choiceItems) {
                        if (entity.isSelect) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据评测队列状态提交答案
     *
     * @param isArtificial 是否人工
     * @param displayList  试卷列表中每一大题
     */
    private void submitWithQueueCompat(boolean isArtificial, TestPaperV1Entity.DataBean.PaperPageListBean displayList) {
        // With an empty evaluation queue the answers are posted at once and the caller blocks
        // until the post ends; otherwise they are handed to the queue as a submit task instead of
        // being posted. Ranges follow the same rules as doSubmitQuestionsWithPaper.
        if (isAttached()) {
            if (mEvalHelper.isEmptyQueue()) {//评测队列为空，直接提交
                doSubmitQuestionsWithPaper(isArtificial, displayList);
            } else {//评测队列不为空，加入队列
                // lastQuestion is worked out before queuing, while the current page is still the
                // one the entry belongs to.
                boolean lastQuestion = isLastPaper(displayList);
                List<TestPaperV1Entity.DataBean.PaperPageListBean> contentsOnDisplay = getFilterDisplayList();
                int curIndex = contentsOnDisplay.indexOf(displayList);
                if (curIndex == -1) {
                    return;
                }
                int nextIndex = getNextQuestionIndex(displayList);
                if (isCurrentQuestion(displayList)) {
                    nextIndex = curIndex;
                    curIndex = (curIndex >= contentsOnDisplay.size()) ? (curIndex - 1) : curIndex;
                }
                if (!isArtificial) {
                    curIndex = 0;
                }
                if (isAttached()) {
                    Map<String, String> answers = mUiOption.getAnswerOfQuestion(curIndex, nextIndex);
                    String completed = (isLastPaper(displayList)) ? "1" : "-1";
                    EvalHelper.EvalParamsEntity evalParamsEntity =
                            EvalHelper.EvalParamsEntity.createSubmitTask(answers, String.valueOf(mCurrentTime), completed,
                                    mTaskId, mResultId, mCurrentRequestId, mCurrentConnectId, mCurrentRecordId);
                    evalParamsEntity.setLastQuestion(lastQuestion);
                    mEvalHelper.addEvalRunnable(evalParamsEntity);
                    if (!lastQuestion) {
                        int hasMoreQuestion = hasMoreQuestion(displayList);
                        boolean doSwitchPager = (hasMoreQuestion == -1) || (hasMoreQuestion == 0);
                        if (doSwitchPager) {
                            nextPaper();
                        }
                    } else {
                        if (mEvalHelper.isEmptyQueue()) {//评测队列已经空
                            notifySubmitComplete();
                        } else {
                            notifyEvalQueueSubmitting();
                        }
                    }
                    // The queued path never waits on the network, so a held page flow is let go
                    // right away.
                    releaseLatch2();
                }
            }
        }
    }

    /**
     * Lets a page flow held in awaitThread go on; clearing the field makes a second call do
     * nothing, and with no flow held it does nothing at all.
     */
    private void releaseLatch2() {
        if (mCountDownLatch2 != null && mCountDownLatch2.getCount() > 0) {
            mCountDownLatch2.countDown();
            mCountDownLatch2 = null;
        }
    }

    public void notifySubmitComplete() {
        if (isAttached()) {
            mUiOption.drawUIPaperSubmitCompleted();
            mUiOption.drawUICompletePaper();
        }
    }

    public void notifyEvalQueueSubmitting() {
        if (isAttached()) {
            // Unless uploads are unlimited, the queue's upload limit is set to RE_UPLOAD_NUM (3),
            // the count at which onUploadNumChange saves the pending tasks.
            if (!AppConfigs.getInstance().isUploadUnlimited()) {
                mEvalHelper.setUploadLimitNum(RE_UPLOAD_NUM);
            }
            mUiOption.drawUIEvalQueueSubmitting(getSubmitCurrentPaper(), mSmallQuestionSize);
        }
    }

    /**
     * 确保 studentId 不为空
     * 为空，先 获取 studentId
     *
     * @param countDownLatch 同步线程
     */
    public void ensureUserInfoExist(CountDownLatchWithTag countDownLatch) {
        // Fetches user info to store the student id. Given no latch, it creates one and blocks the
        // caller until it is counted down, which this method does only when a non-empty student id
        // arrives; on a missing id or an error the latch is handed to drawUINoUserInfo instead.
        // The found id is also put in the latch's tag.
        Map<String, String> params = new HashMap<>();
        // 基本信息
        params.put("access-token", AppConfigs.getInstance().getAccessToken());
        boolean needWithCountDown = (countDownLatch == null);
        if (needWithCountDown) {
            countDownLatch = CountDownLatchWithTag.instance(1);
        }
        mUiOption.drawUIGettingPrepareInfo();
        CountDownLatchWithTag finalCountDownLatch = countDownLatch;
        MoldTestRSManager.getInstance().requestUserInfo(params).subscribe(new Observer<BaseEntity<UserInfoSettingEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseEntity<UserInfoSettingEntity> entity) {
                if (isAttached()) {
                    mUiOption.drawUIGettingPrepareOver();
                    UserInfoSettingEntity settingEntity = entity.data;
                    if (settingEntity != null) {
                        String studentId = settingEntity.studentId;
                        if (!TextUtils.isEmpty(studentId)) {
                            UserManager.getInstance().setStudentId(studentId);
                            finalCountDownLatch.tag = studentId;
                            finalCountDownLatch.countDown();
                        } else {
                            mUiOption.drawUINoUserInfo(
                                    finalCountDownLatch, "获取准备信息失败");
                        }
                    } else {
                        mUiOption.drawUINoUserInfo(
                                finalCountDownLatch, "获取准备信息失败");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAttached()) {
                    mUiOption.drawUIGettingPrepareOver();
                    mUiOption.drawUINoUserInfo(
                            finalCountDownLatch, "获取准备信息失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });
        if (needWithCountDown) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void doStopRecordAudio() {
        mTpEngineManager.stopRecord();
    }

    /**
     * Builds the engine request for the first type "3" entry at or after the given one on the
     * current page.
     */
    private JSONObject getEvalParams(TestPaperV1Entity.DataBean.PaperPageListBean entity) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean> entities = getFilterDisplayList();
        int index = entities.indexOf(entity);
        int questionSize = entities.size();
        TestPaperV1Entity.DataBean.PaperPageListBean questionEntity = null;
        for (int i = index; i < questionSize; i++) {
            TestPaperV1Entity.DataBean.PaperPageListBean contentsEntity = entities.get(i);
            if (TextUtils.equals(contentsEntity.getStitle_type(), "3")) {
                questionEntity = contentsEntity;
                break;
            }
        }
        Log.e(TAG, "doSubmitQuestionsWithPaper: doStartRecordAudio:problemId: ===" + questionEntity.getId());
        return SSoundUtils.galneRexRequestParams1(mTaskId,
                mPaperDetailData.getId(),
                questionEntity);
    }

    /**
     * Finds the first type "3" entry at or after the given one and starts the engine for it;
     * needEncode true records live, false feeds the last WAV recording. Returns true only when
     * such an entry exists and a student id is known, the cases where the start call is made.
     */
    private boolean doStartRecordAudio(TestPaperV1Entity.DataBean.PaperPageListBean entity, boolean needEncode) {

        boolean startRecordAudioSuccess = false;
        List<TestPaperV1Entity.DataBean.PaperPageListBean> entities = getFilterDisplayList();
        int index = entities.indexOf(entity);
        int questionSize = entities.size();
        TestPaperV1Entity.DataBean.PaperPageListBean questionEntity = null;
        for (int i = index; i < questionSize; i++) {
            TestPaperV1Entity.DataBean.PaperPageListBean contentsEntity = entities.get(i);
            if (TextUtils.equals(contentsEntity.getStitle_type(), "3")) {
                questionEntity = contentsEntity;
                break;
            }
        }
        if (questionEntity != null) {
            Log.e(TAG, "doSubmitQuestionsWithPaper: doStartRecordAudio:problemId: ===" + questionEntity.getId());
            JSONObject galnerexRequestParam = SSoundUtils.galneRexRequestParams1(mTaskId,
                    mPaperDetailData.getId(),
                    questionEntity);
            if (!TextUtils.isEmpty(UserManager.getInstance().getStudentId())) {
                if (needEncode) {
                    mTpEngineManager.startRecordForConfig(galnerexRequestParam);
                } else {
                    mTpEngineManager.startWithPcmRecordForConfig(galnerexRequestParam, WavRecordUtil.getInstance().getLastRecordPath());
                }
                startRecordAudioSuccess = true;
            }
        }
        return startRecordAudioSuccess;
    }

    /**
     * 等待时间 不为 0
     *
     * @param waitTime 等待时间
     */
    private void notifyUIWaitTime(double waitTime) {
        if (isAttached()) {
            mUiOption.drawUIWaitTime(Math.ceil(waitTime));
        }
    }

    /**
     * 大题内容不是试题内容
     */
    private void notifyUIListenTips() {
        if (isAttached()) {
            mUiOption.drawUIListenTips();
        }
    }

    /**
     * 大题内容是试题内容
     */
    private void notifyUIListenQuestion() {
        if (isAttached()) {
            mUiOption.drawUIListenQuestion();
        }
    }

    /**
     * 格式化 double 类型，空串按 0 处理
     *
     * @param time 原 String 类型
     * @return 经过格式化后的 double 类型
     */
    private double formatDoubleSafe(String time) {
        // Empty or null text counts as 0, e.g. "" gives 0.0 and "2.5" gives 2.5; other non-numeric
        // text throws NumberFormatException.
        return Double.parseDouble(TextUtils.isEmpty(time) ? "0" : time);
    }

    /**
     * 格式化 int 类型，空串按 0 处理
     *
     * @param time 原 String 类型
     * @return 经过格式化后的 int 类型
     */
    private int formatIntSafe(String time) {
        // Whole numbers only: "2" gives 2 and "" gives 0, while "2.5" throws
        // NumberFormatException.
        return Integer.parseInt(TextUtils.isEmpty(time) ? "0" : time);
    }

    /**
     * 数值是否大于 0
     *
     * @param data 经过格式化后
     * @return true 表示大于 0
     */
    private boolean isMoreThanZero(double data) {
        return data > 0;
    }

    /**
     * 数值是否等于 1
     *
     * @param data 经过格式化后
     * @return true 表示 等于 1
     */
    private boolean isEqualsOne(int data) {
        return (data == 1);
    }

    /**
     * Only is_audio 1 marks an answer to be recorded.
     */
    private boolean isAudio(int is_audio) {
        return isEqualsOne(is_audio);
    }

    /**
     * 显示第几遍播放
     *
     * @param i 播放顺序
     */
    private void notifyUINumPlayAudio(int i) {
        if (isAttached()) {
            mUiOption.drawMoreThanZeroPlay(i);
        }
    }

    /**
     * 录音结束
     */
    private void notifyDrawRecordComplete() {
        if (isAttached()) {
            mUiOption.drawRecordComplete();
        }
    }

    /**
     * 如果当前有音频正在播放，则取消
     */
    public void stopCurrentAudio() {
        if (ijkAudioRecorder != null && ijkAudioRecorder.isPlaying()) {
            ijkAudioRecorder.stopWithEndCallBack();
        }
    }

    public boolean isPlaying() {
        return ijkAudioRecorder != null && ijkAudioRecorder.isPlaying();
    }

    /**
     * 播放音频
     *
     * @param url 音频资源路径
     */
    public void doPlayAudioByUrlWithNoScroll(String url, AudioStateCallback audioStateCallback) {
        // Starts playback and returns at once, with the given callback receiving the player's
        // events; a cached file with the same last path segment is played instead of the url.
        LogUtils.error("doPlayAudioByUrlWithNoScroll: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //判断是否有文件。 有的话换成 本地的文件
        try {
            String[] splits = url.split("/");
            String fileName = splits[splits.length - 1];
            String localPath = PathConfigs.getAudioCacheDir(AppConfigs.getInstance().getContext()) + fileName;
            if (FileUtil.isExisted(localPath)) {
                url = localPath;
            }
        } catch (Exception e) {
        }
        LogUtils.error("doPlayAudioByUrlWithNoScroll play: " + url);
        ijkAudioRecorder = IJKAudioRecorder.getInstance();
        ijkAudioRecorder.onPlay(true, url);
        ijkAudioRecorder.regist(audioStateCallback);
    }

    /**
     * 播放音频
     *
     * @param url 音频资源路径
     */
    private void doPlayAudioWithUrl(String url) {
        // Plays a url and blocks the calling thread until the player reports completion or an
        // error; the page flow and the executor rely on this to order audio before the steps after
        // it. An empty url returns at once.
        LogUtils.error("doPlayAudioWithUrl: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //判断是否有文件。 有的话换成 本地的文件
        try {
            // The cache lookup uses the last path segment, e.g. "a/b/q1.mp3" checks the audio
            // cache dir for "q1.mp3"; a url of "/" splits into an empty array, the index throws,
            // and the catch keeps the url as given.
            String[] splits = url.split("/");
            String fileName = splits[splits.length - 1];
            String localPath = PathConfigs.getAudioCacheDir(AppConfigs.getInstance().getContext()) + fileName;
            if (FileUtil.isExisted(localPath)) {
                url = localPath;
            }
        } catch (Exception e) {
        }
        LogUtils.error("doPlayAudioWithUrl play: " + url);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ijkAudioRecorder = IJKAudioRecorder.getInstance();
        ijkAudioRecorder.onPlay(true, url);
        ijkAudioRecorder.regist(new AudioStateCallback() {
            @Override
            public void audioUrlDuration(long duration) {
            }

            @Override
            public void audioPlayComplete() {
                countDownLatch.countDown();
                Log.w("TAG", "audioPlayComplete: " + Thread.currentThread().getName());
            }

            @Override
            public void audioPlayError() {
                countDownLatch.countDown();
            }
        });
        try {
            // A new latch per play ties the wait to this play's callback, which is unregistered
            // once it has fired.
            countDownLatch.await();
            ijkAudioRecorder.unregist();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.w("TAG", "audioPlayComplete: sleep    ");
    }

    /**
     * 没有更多试卷
     */
    private void notifyUINoMorePaperData() {
    }

    /**
     * 试卷为空
     */
    private void notifyUINoPaperData() {
    }

    /**
     * @return 获取共几套试题
     */
    public int getPaperSize() {
        return mPaperPageList.size();
    }

    /**
     * The view reference is the attach flag; deAttach nulls it, and most view updates here check
     * it first.
     */
    private boolean isAttached() {
        return mUiOption != null;
    }

    private void cancelRecordEngineManager() {
        if (mTpEngineManager != null) {
            mTpEngineManager.cancelRecord();
        }
    }

    /**
     * 停止当前的 单项结题流程
     * ps:只停止当前的大流程，界面还需继续进行
     */
    public void stopExam() {
        // Stops the player and disposes the flow container without making a new one, so loops
        // checking isDisposed end and any flow added later is disposed on add, until a method that
        // renews the container runs.
        if (ijkAudioRecorder != null) {
            ijkAudioRecorder.stopPlaying();
        }
        mCompositeDisposable.dispose();
    }

    /**
     * 回收资源 解除绑定
     */
    public void deAttach() {
        // Clears the view first so later callbacks and running steps see the detach, then stops
        // the timer, the executor, the running flow and the engine, and posts an EventBus message.
        mUiOption = null;
        mTimer.dispose();
        // Tasks already queued still run and see the detach; then the thread ends.
        mExecutorService.shutdown();
        stopExam();
        deleteRecordEngineManager();
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50106));
        //释放资源
        if ((mCurrentPaper + 1) != mPaperSize) {
            // The shared evaluation helper is destroyed unless the current page is the last, e.g.
            // with 4 pages it is left alive only at index 3.
            mEvalHelper.destroy();
        }
    }

    private void deleteRecordEngineManager() {
        if (mTpEngineManager != null) {
            mTpEngineManager.deleteEngine();
        }
    }

    private void pausePlayer() {
        if (ijkAudioRecorder != null) {
            ijkAudioRecorder.pausePlaying();
        }
    }

    @Override
    public void onEnd(int id, String msg) {
        // An engine end with a non-zero id stores the id and message in the evaluation latch and
        // lets waitResultAndSubmitAnswer go on; the ids stay empty, so the recording is queued. Id
        // 0 is ignored here.
        if (id != 0) {
            Log.e(TAG, "onEnd() called with: code = [" + id + "], msg = [" + msg + "]");
            if (isAttached()) {
                mCountDownLatch.code = id;
                mCountDownLatch.tag = msg;
                mCountDownLatch.countDown();
            }
        }
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        Log.w(TAG, "onResult 评测成功：" + jsonObject);
        if (isAttached()) {
            resetRequestId();
            // Reads params.request.request_id, params.app.connect_id and the top-level recordId;
            // missing keys give empty strings, so
            // {"recordId":"r1","params":{"request":{"request_id":"q1"}}} leaves connect_id empty
            // and the recording later goes to the queue rather than being posted.
            JSONObject params = jsonObject.optJSONObject("params");
            if (params != null) {
                JSONObject request = params.optJSONObject("request");
                if (request != null) {
                    mCurrentRequestId = request.optString("request_id");
                }
                JSONObject app = params.optJSONObject("app");
                if (app != null) {
                    mCurrentConnectId = app.optString("connect_id");
                }
            }
            mCurrentRecordId = jsonObject.optString("recordId");
            mCountDownLatch.code = 0;
            mCountDownLatch.countDown();
        }
    }

    @Override
    public void onQueueSizeChange(int size) {
        notifyEvalQueueSize(size);
    }

    @Override
    public void onUploadNumChange(int num) {
        // Upload attempt counts 1 and 2 show a failure count; from 3 on, tasks left in the
        // evaluation queue are saved via MockReUploadHelper with this sitting's ids and names and
        // a network error is shown, or, with nothing left, the exam is marked complete.
        if (num >= 1 && num < RE_UPLOAD_NUM) {
            notifySubmitMultipleFailed(num);
        } else if (num >= RE_UPLOAD_NUM) {
            List<EvalHelper.EvalParamsEntity> evalCollection = mEvalHelper.getEvalCollection();
            boolean evalQueueEmpty = (evalCollection == null) || (evalCollection.isEmpty());
            if (!evalQueueEmpty) {
                MockReUploadHelper.getInstance(AppConfigs.getInstance().getContext()).saveMockData(mTaskId,
                        mResultId, mExamName, mCreate, evalCollection);
                notifyShowNetException();
            } else {
                notifySubmitComplete();
            }
        }
    }

    /**
     * 显示评测队列数量、当前评测到第几份试卷
     *
     * @param size 队列数量
     */
    private void notifyEvalQueueSize(int size) {
        if (isAttached()) {
            int paperIndex = getSubmitCurrentPaper();
            mUiOption.updateEvalQueueSize(size, paperIndex, getPaperSize());
        }
    }

    /**
     * 当前评测到第几题
     *
     * @return 小题总数减去队列中剩余数量再加 1
     */
    private int getSubmitCurrentPaper() {
        // e.g. 10 type "3" items with 3 still queued gives 8.
        int temp = mEvalHelper.getEvalQueueSize();
        int size = mSmallQuestionSize - temp + 1;
        Log.e(TAG, "SubmitCurrentPaper: " + size);
        return size;
    }

    /**
     * 显示提交失败次数
     *
     * @param num 提交第N次
     */
    private void notifySubmitMultipleFailed(int num) {
        if (isAttached()) {
            mUiOption.showSubmitMultipleFailed(num, RE_UPLOAD_NUM);
        }
    }

    private void notifyShowNetException() {
        if (isAttached()) {
            mUiOption.drawUINetException();
        }
    }

    public void notifyCanScrollable() {
        if (isAttached()) {
            mUiOption.makeCanScrollable();
        }
    }

    public void notifyUnScrollable() {
        if (isAttached()) {
            mUiOption.makeUnScrollable();
        }
    }

    /**
     * 显示提交界面
     */
    private void notifyShowSubmitUI() {
        if (isAttached()) {
            mUiOption.showSubmitUI();
        }
    }

    /**
     * 隐藏提交界面
     */
    private void notifyHideSubmitUI() {
        if (isAttached()) {
            mUiOption.hideSubmitUI();
        }
    }

    /**
     * Called by EvalHelper when its queue finishes; marks the paper complete in the view.
     */
    @Override
    public void onComplete() {
        notifySubmitComplete();
    }

    /**
     * 是否有评测任务
     */
    public boolean hasEvalTask() {
        return !mEvalHelper.isEmptyQueue();
    }
}
