/*
 * Drives the exam activity under Robolectric against the stub server, whose failNextSubmits makes
 * the next submits answer HTTP 500. toLastPage and submitLastPage walk a paper of two pages.
 * Answering page one and moving on puts its answers in the queue, so the banner shows while they
 * upload, and submitting page two raises the upload dialog. The tests read the dialog and banner
 * by their R ids, the server's recorded submissions, the stored SharedPreferences and the EventBus
 * events posted on leaving. Each test sets the fail counter before or after reaching the last
 * page, which decides which uploads fail.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The upload queue of the exam against a stand-in server that fails: retries, the submitting
 * dialog of the last question, the limit of three attempts and what is stored then.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest extends ExamTestBase {
    private static final String NET_EXCEPTION = "网络异常，提交失败";
    private static final String COMPLETE = "提交成功，评分需要几分钟时间，";

    /**
     * Reads whatever dialog() returns at the moment, so polling it follows the dialog as its
     * message changes between attempts.
     */
    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.id_dialog_message)).getText().toString();
    }

    private static TextView banner(TestPaperV1Activity exam) {
        return exam.findViewById(R.id.id_queue_tv_size);
    }

    /** Answers page 1 and goes on; with failing submits its answers wait in the queue. */
    private void toLastPage(TestPaperV1Activity exam) {
        tap(exam, "B. Seven o'clock.");
        tap(exam, "下一题");
        // The submit button exists only on the last page; waiting for it keeps the next tap from
        // missing.
        waitFor(() -> find(exam.getWindow().getDecorView(), "提交") != null);
    }

    private void submitLastPage(TestPaperV1Activity exam) {
        tap(exam, "A. At six.");
        tap(exam, "提交");
    }

    @Test
    public void thirdFailureOnTheLastQuestionStoresTheTasksAndGoesHome() throws Exception {
        TestPaperV1Activity exam = startExam();
        // 100 is more than all attempts this test makes, so every send of both pages answers 500.
        server.failNextSubmits(100);
        toLastPage(exam);
        waitFor(() -> banner(exam).getVisibility() == View.VISIBLE);
        assertEquals("答案上传中，当前为移动网络", banner(exam).getText().toString());
        submitLastPage(exam);
        // The dialog goes from upload progress to attempts 1/3 and 2/3, and after the third
        // failure its title becomes NET_EXCEPTION.
        waitFor(() -> "正在上传 4/5".equals(dialogTitle()));
        waitFor(() -> dialogMessage().startsWith("提交失败…1/3次"));
        waitFor(() -> dialogMessage().startsWith("提交失败…2/3次"));
        waitFor(() -> NET_EXCEPTION.equals(dialogTitle()));
        waitFor(() -> banner(exam).getVisibility() == View.GONE);

        // Read after the banner hides; the tasks that never went through are expected here as
        // JSON.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("mock_re_upload", Context.MODE_PRIVATE)
                .getString("1001_r-1001", null);
        JSONObject data = new JSONObject(stored);
        assertEquals("八年级英语模拟考试（一）", data.getString("examName"));
        JSONArray tasks = data.getJSONArray("tasks");
        assertEquals(2, tasks.length());
        assertEquals("B", tasks.getJSONObject(0).getJSONObject("answers").getString("answers[0][result]"));
        // Only the last page's task carries completed "1", as the completing submit sends in the
        // recording test.
        assertEquals("-1", tasks.getJSONObject(0).getString("completed"));
        assertEquals("A", tasks.getJSONObject(1).getJSONObject("answers").getString("answers[0][result]"));
        assertEquals("1", tasks.getJSONObject(1).getString("completed"));

        // Registered just around the tap, so only the events posted on leaving are collected.
        Events posted = new Events();
        EventBusManager.getInstance().register(posted);
        tap(dialog().getWindow().getDecorView(), "回到首页");
        EventBusManager.getInstance().unregister(posted);
        assertEquals(1, posted.events.size());
        assertEquals(50113, posted.events.get(0).eventType);
        assertEquals("1001", posted.events.get(0).data);
        assertTrue(exam.isFinishing());
        // Failed submits are not recorded by the stub server, so none reached it.
        assertTrue(server.submissions().isEmpty());
    }

    @Test
    public void lastQuestionFailingAloneLeavesOnlyTheNetDialogWhoseCloseGoesHome() {
        TestPaperV1Activity exam = startExam();
        toLastPage(exam);
        // Set only after page one was answered, so the failures are aimed at the last page's
        // submit.
        server.failNextSubmits(100);
        submitLastPage(exam);
        waitFor(() -> NET_EXCEPTION.equals(dialogTitle()));
        // the loading notice of the submit is gone
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        Events posted = new Events();
        EventBusManager.getInstance().register(posted);
        // The close button must lead home just as "回到首页" does, posting the same event.
        dialog().findViewById(R.id.id_dialog_close).performClick();
        EventBusManager.getInstance().unregister(posted);
        assertEquals(50113, posted.events.get(0).eventType);
        assertTrue(exam.isFinishing());
    }

    @Test
    public void recordedAnswerWithoutIdsIsEvaluatedInTheQueueAndCompletes() {
        TestPaperV1Activity exam = startExam("1003");
        View progress = exam.findViewById(R.id.btn_record_play);
        waitInTime(progress::isShown);
        progress.performClick();
        waitInTime(() -> exam.findViewById(R.id.submitTv).isShown());
        tap(exam, "提交录音");
        waitInTime(() -> COMPLETE.equals(dialogTitle()));
        Map<String, String> sent = server.submissions().get(0);
        assertEquals("1", sent.get("completed"));
        assertEquals("131", sent.get("answers[0][problem_id]"));
        // These ids were not in the answer when recorded; non-empty values show they were filled
        // in before sending.
        assertFalse(sent.get("request_id").isEmpty());
        assertFalse(sent.get("record_id").isEmpty());
        assertFalse(sent.get("connection_id").isEmpty());
    }

    @Test
    public void retryThatSucceedsOnTheSecondAttemptSendsThePageAndHidesTheBanner() {
        TestPaperV1Activity exam = startExam();
        // The first two sends of page one answer 500, and the third is recorded.
        server.failNextSubmits(2);
        toLastPage(exam);
        waitFor(() -> banner(exam).getVisibility() == View.VISIBLE);
        // Exactly one recorded form, since the two failed sends left no trace.
        waitFor(() -> server.submissions().size() == 1);
        assertEquals("B", server.submissions().get(0).get("answers[0][result]"));
        waitFor(() -> banner(exam).getVisibility() == View.GONE);
    }

    @Test
    public void uploadUnlimitedKeepsRetryingPastThreeFailures() {
        // With this property set, the queue keeps retrying instead of stopping after three
        // failures.
        System.setProperty("upload_unlimited", "true");
        TestPaperV1Activity exam = startExam();
        server.failNextSubmits(100);
        toLastPage(exam);
        submitLastPage(exam);
        // Gives the queue 4.5 seconds of failing attempts; the message must still be the wait
        // notice rather than the failure dialog.
        long end = System.currentTimeMillis() + 4500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("请不要退出此页，耐心等待上传结果", dialogMessage());
        // Letting sends pass again, the next retries deliver both pages, hence two submissions.
        server.failNextSubmits(0);
        waitFor(() -> COMPLETE.equals(dialogTitle()));
        assertEquals(2, server.submissions().size());
    }
}
