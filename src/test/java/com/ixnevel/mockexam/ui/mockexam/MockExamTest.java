/*
 * Runs the untimed exam end to end on ApiStubServer's paper 1001. Tests start through the home
 * screen, tap options and buttons by their visible text, and read back the form fields the server
 * received. Page 1 holds problems 101 to 103 and page 2 holds problem 201, and each page goes up
 * as one submission. Some tests make submits fail or delete the task, to drive the upload queue
 * and the deleted-work dialog. Two tests build the exam directly to check how it handles absent or
 * unusual paper data.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MockExamTest extends ExamTestBase {
    /**
     * Title of the deleted-work dialog, compared with dialogTitle() and shownDialogs.
     */
    private static final String DELETED = "本次作业已被老师删除";

    /** Answers page 1 and goes on to the last page. */
    private void toLastPage(TestPaperV1Activity exam) {
        tap(exam, "B. Seven o'clock.");
        tap(exam, "下一题");
        // The submit button's text appearing is what marks the last page.
        waitFor(() -> find(exam.getWindow().getDecorView(), "提交") != null);
    }

    /** Page 1's submit and the queue's next two tries fail: its answers wait to upload while the exam goes on. */
    private void submitPageOneIntoQueue(TestPaperV1Activity exam) {
        server.failNextSubmits(3);
        tap(exam, "B. Seven o'clock.");
        tap(exam, "下一题");
        // The queue banner becoming visible shows that the answers were queued rather than sent.
        waitFor(() -> exam.findViewById(R.id.id_queue_tv_size).getVisibility() == View.VISIBLE);
    }

    /**
     * Counts the child views laid out in the list, so it reflects rows drawn rather than data
     * held.
     */
    private static int rowCount(Activity exam) {
        return ((ViewGroup) exam.findViewById(R.id.id_mock_exam_test_rv)).getChildCount();
    }

    /**
     * Page 1 draws 8 rows: the seven texts in order, then a last row laid out with height 0. The
     * choice row has three options and the fill-in row has an enabled answer field.
     */
    @Test
    public void firstPageDrawsARowPerItemType() {
        TestPaperV1Activity exam = startExam();
        ViewGroup list = exam.findViewById(R.id.id_mock_exam_test_rv);
        waitFor(() -> list.getChildCount() == 8);
        String[] texts = {"一、听力理解", "听对话，回答问题。", "第一节：听对话，选择正确答案。",
                "W: What time is it? M: It's seven o'clock.", "1. What time is it?",
                "2. It's seven ____. (写出所缺单词)", "3. Read: It is seven o'clock."};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) list.getChildAt(i).findViewById(R.id.id_tp_item_text)).getText().toString());
        }
        assertEquals(3, ((ViewGroup) list.getChildAt(4).findViewById(R.id.id_tp_select_options)).getChildCount());
        assertTrue(list.getChildAt(5).findViewById(R.id.id_tp_edit_answer).isEnabled());
        assertEquals(0, list.getChildAt(7).getLayoutParams().height);
        assertEquals("下一题", ((TextView) exam.findViewById(R.id.nextBt)).getText().toString());
    }

    /**
     * With no paper extra in the intent, the exam shows the restart error toast and finishes at
     * once.
     */
    @Test
    public void startedWithoutThePaperShowsTheErrorAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        Activity exam = build(TestPaperV1Activity.class, new Intent(app, TestPaperV1Activity.class));
        assertEquals(app.getString(R.string.ssound_txt_mock_exam_error_restart), ShadowToast.getTextOfLatestToast());
        assertTrue(exam.isFinishing());
    }

    /**
     * Tapping next with no answer chosen only shows a toast and sends nothing.
     */
    @Test
    public void manualPaperSubmitsEachPageThenCompletes() {
        TestPaperV1Activity exam = startExam();
        waitFor(() -> rowCount(exam) == 8);
        tap(exam, "下一题");
        assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());
        assertTrue(server.submissions().isEmpty());

        // Page 1 goes up with completed -1, a time of at most 1800 and one answers[i] pair per
        // question from index 0. The third question is unanswered but still sends its problem_id,
        // and no index 3 exists.
        tap(exam, "B. Seven o'clock.");
        ((EditText) exam.findViewById(R.id.id_tp_edit_answer)).setText("clock");
        tap(exam, "下一题");
        waitFor(() -> find(exam.getWindow().getDecorView(), "提交") != null);
        Map<String, String> page1 = server.submissions().get(0);
        assertEquals("1001", page1.get("task_id"));
        assertEquals("-1", page1.get("completed"));
        assertEquals("r-1001", page1.get("result_id"));
        assertEquals("student-token-1", page1.get("access-token"));
        assertTrue(Long.parseLong(page1.get("time")) <= 1800);
        assertEquals("101", page1.get("answers[0][problem_id]"));
        assertEquals("B", page1.get("answers[0][result]"));
        assertEquals("102", page1.get("answers[1][problem_id]"));
        assertEquals("clock", page1.get("answers[1][result]"));
        assertEquals("103", page1.get("answers[2][problem_id]"));
        assertNull(page1.get("answers[3][problem_id]"));

        // The last page goes up with completed 1, and the success dialog follows.
        tap(exam, "A. At six.");
        tap(exam, "提交");
        waitFor(() -> "提交成功，评分需要几分钟时间，".equals(dialogTitle()));
        assertEquals("1", server.submissions().get(1).get("completed"));
        assertEquals("201", server.submissions().get(1).get("answers[0][problem_id]"));

        // Events is registered only around the click, so it catches just what the confirm posts.
        // That click also starts MockExamRecordsActivity and finishes the exam.
        Events events = new Events();
        EventBusManager.getInstance().register(events);
        dialog().findViewById(R.id.id_dialog_right).performClick();
        EventBusManager.getInstance().unregister(events);
        assertEquals(MockExamRecordsActivity.class.getName(),
                shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        List<Integer> types = events.events.stream().map(e -> e.eventType).collect(Collectors.toList());
        assertTrue(types.containsAll(Arrays.asList(50102, 50105)));
        assertTrue(exam.isFinishing());
    }

    /**
     * The back key and the toolbar's back text both open the exit dialog. Its right button only
     * dismisses it, while the other choice finishes the exam.
     */
    @Test
    public void backAndToolbarOpenTheExitDialog() {
        TestPaperV1Activity exam = startExam();
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("退出作答吗？", dialogTitle());
        dialog().findViewById(R.id.id_dialog_right).performClick();
        assertNull(dialog());
        assertFalse(exam.isFinishing());

        tap(exam, "返回");
        assertEquals("退出作答吗？", dialogTitle());
        tap(dialog().getWindow().getDecorView(), "退出");
        assertTrue(exam.isFinishing());
    }

    /**
     * With page 1 queued, the exit dialog uses a different title. The wait then lets the queue's
     * third try go through, so the single recorded submission is page 1.
     */
    @Test
    public void withAnswersWaitingToUploadTheExitDialogWarnsOfTheirLoss() {
        TestPaperV1Activity exam = startExam();
        submitPageOneIntoQueue(exam);
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("有未上传成功答案，退出将丢失作答记录？", dialogTitle());
        waitFor(() -> server.submissions().size() == 1);
    }

    /**
     * Deleting task 1001 on the server makes page 1's submit show the deleted-work dialog. Posting
     * event 50114 afterwards must not open a second copy.
     */
    @Test
    public void submitOfDeletedWorkShowsTheDialogOnce() {
        TestPaperV1Activity exam = startExam();
        server.deleteTask("1001");
        tap(exam, "B. Seven o'clock.");
        tap(exam, "下一题");
        waitFor(() -> DELETED.equals(dialogTitle()));
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50114));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownDialogs(DELETED));
    }

    /**
     * On the last page, the submit fails once and the task is deleted. The deleted-work dialog
     * ends up as the only dialog showing, and the exam stays open.
     */
    @Test
    public void workDeletedWhileUploadingClosesTheDialogsAndShowsIt() {
        TestPaperV1Activity exam = startExam();
        toLastPage(exam);
        server.failNextSubmits(1);
        server.deleteTask("1001");
        tap(exam, "A. At six.");
        tap(exam, "提交");
        waitFor(() -> shownDialogs(DELETED) == 1);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertFalse(exam.isFinishing());
    }

    /**
     * A connectivity broadcast reporting a connected Wi-Fi network hides the queue banner. The
     * queue still delivers page 1 afterwards.
     */
    @Test
    public void aNetworkChangeHidesTheUploadBanner() {
        TestPaperV1Activity exam = startExam();
        submitPageOneIntoQueue(exam);
        ConnectivityManager cm = (ConnectivityManager) exam.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        exam.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, exam.findViewById(R.id.id_queue_tv_size).getVisibility());
        waitFor(() -> server.submissions().size() == 1);
    }

    /**
     * Builds the exam straight from static paper data with process_control 1 and one page of four
     * rows. The row with an empty id and the title row give no answers. The two remaining
     * questions are numbered from 0 with an empty result rather than null, even though the first
     * of them has empty content.
     */
    @Test
    public void answersReadPlaceholderTagsDropRowsWithoutProblemIdNumberFromZeroAndAreNeverNull() {
        AnswerHomeActivity.sPaperDetailData = new Gson().fromJson("{\"id\":\"p\",\"process_control\":\"1\"}",
                TestPaperV1Entity.DataBean.PaperDetailDataBean.class);
        AnswerHomeActivity.sPaperPageList = new Gson().fromJson("[["
                        + "{\"id\":\"\",\"stitle_type\":\"3\",\"content\":\"no id\",\"is_audio\":1},"
                        + "{\"id\":\"7\",\"stitle_type\":\"1\",\"content\":\"title\"},"
                        + "{\"id\":\"301\",\"stitle_type\":\"3\",\"content\":\"\",\"is_audio\":1},"
                        + "{\"id\":\"302\",\"stitle_type\":\"3\",\"content\":\"q\",\"options\":"
                        + "[{\"answer\":\"A\",\"content\":\"x\"},{\"answer\":\"B\",\"content\":\"y\"}]}]]",
                new TypeToken<List<List<TestPaperV1Entity.DataBean.PaperPageListBean>>>() {
                }.getType());
        Context app = RuntimeEnvironment.getApplication();
        // An intent without extras ends in the restart error, as the test above shows, so the
        // publish entity goes under the key the exam reads.
        Intent intent = new Intent(app, TestPaperV1Activity.class)
                .putExtra("com.example.moldiest.ui.mocker.publish.publish", new PublishEntity("1001"));
        TestPaperV1Activity exam = build(TestPaperV1Activity.class, intent);
        waitFor(() -> rowCount(exam) == 4);
        Map<String, String> expected = new TreeMap<>();
        expected.put("answers[0][problem_id]", "301");
        expected.put("answers[0][result]", "");
        expected.put("answers[1][problem_id]", "302");
        expected.put("answers[1][result]", "");
        assertEquals(expected, exam.getAnswerOfQuestion(0, 3));
    }
}
