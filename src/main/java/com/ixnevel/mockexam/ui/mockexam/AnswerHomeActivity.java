/*
 * Opens a mock exam. It takes the task id from the intent, or from AppConfigs when the intent has
 * none, requests that task's paper, shows its name and deadline, and on Start opens
 * TestPaperV1Activity with the paper's values. The loaded pages and details go into static fields
 * for the exam screen to read, so they must be set before the exam starts: showPaper sets them and
 * only then shows the Start button. Network results arrive on an io thread and are moved to the UI
 * thread before any view changes.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnerex.data.config.AppConfigs;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home of a mock exam task: loads the task's paper (the task of the intent, else the one of
 * the settings), shows the exam's name and starts the exam. It stays open under the exam.
 */
public class AnswerHomeActivity extends BaseActivity {
    public static final String EXTRA_TASK_ID = "com.ixnevel.mockexam.task_id";
    /** The pages of the loaded paper; the exam's presenter reads them. */
    public static List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> sPaperPageList;
    public static TestPaperV1Entity.DataBean.PaperDetailDataBean sPaperDetailData;

    private String mTaskId;
    private TestPaperV1Entity.DataBean mPaper;
    private TextView mName;
    private TextView mInfo;
    private View mStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssound_activity_answer_home);
        mName = (TextView) fIb(R.id.id_answer_home_name);
        mInfo = (TextView) fIb(R.id.id_answer_home_info);
        mStart = fIb(R.id.id_answer_home_start);
        mStart.setOnClickListener(v -> startExam());
        // An empty or missing extra falls back to the task stored in the settings.
        mTaskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        if (TextUtils.isEmpty(mTaskId)) {
            mTaskId = AppConfigs.getInstance().getTaskId();
        }
        loadPaper();
    }

    private void loadPaper() {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", mTaskId);
        // Query parameters of mock/paper: the task and the user's token.
        params.put("access-token", AppConfigs.getInstance().getAccessToken());
        MoldTestRSManager.getInstance().requestPaper(params).subscribe(new XSObserver<TestPaperV1Entity>() {
            @Override
            public void onNext(TestPaperV1Entity entity) {
                // onNext runs on an io thread because the request is subscribed on io; views
                // change only on the UI thread.
                runOnUiThread(() -> showPaper(entity.data));
            }

            @Override
            public void onError(Throwable e) {
                // A server error shows the server's message in the name field; any other failure
                // shows the generic load-failed text.
                runOnUiThread(() -> mName.setText(e instanceof XSServerException
                        ? e.getMessage() : getString(R.string.ssound_txt_mock_exam_load_failed)));
            }
        });
    }

    private void showPaper(TestPaperV1Entity.DataBean paper) {
        mPaper = paper;
        // Set before Start becomes visible, so the exam screen finds the pages of this paper.
        sPaperPageList = paper.getPaper_page_list();
        sPaperDetailData = paper.getPaper_detail_data();
        mName.setText(paper.getName());
        mInfo.setText(getString(R.string.ssound_txt_mock_exam_deadline, paper.getEnd_time()));
        // Start is made visible only here, after mPaper is set, so startExam has a paper to read.
        mStart.setVisibility(View.VISIBLE);
    }

    private void startExam() {
        // The task id goes both into the PublishEntity and on its own; the times and flags pass
        // straight from the paper.
        TestPaperV1Activity.startActivity(this, new PublishEntity(mTaskId),
                mPaper.getCurrent_page(), mPaper.getTotal_time(), mPaper.getEnd_time(),
                mTaskId, mPaper.isIs_h5(), mPaper.getResult_id(), mPaper.getName(),
                mPaper.getCreated(), mPaper.isIs_can_stop());
    }
}
