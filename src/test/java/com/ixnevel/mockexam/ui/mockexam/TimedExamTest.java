/*
 * Runs the timed exam pages, where each item moves through timed steps such as prompts,
 * preparation and answer countdowns and recording, with the title row showing each step.
 * hearSounds adds every sound the exam opens to sounds, in order. watch records each distinct look
 * of the title row in titles, and assertTitlesInOrder checks that expected looks appear as a
 * subsequence. Tests advance time with waitInTime so sounds and countdowns run at real speed, then
 * check the submissions, dialogs, recordings and evaluation queue that follow.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galnerex.data.config.UserManager;
import com.ixnevel.corelib.utils.record.WavRecordUtil;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.IJKAudioRecorder;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.ixnevel.stubserver.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The timed exam on the stand-in server's papers 1002 (cannot stop), 1003 (can stop) and 1004 (a
 * long wait, then a page with nothing to record).
 */
@RunWith(RobolectricTestRunner.class)
public class TimedExamTest extends ExamTestBase {
    /**
     * Title of the success dialog shown after the last page is submitted.
     */
    private static final String DONE = "提交成功，评分需要几分钟时间，";
    /**
     * The id that some tests set in UserManager beforehand, and that the fetch tests expect to end
     * up stored.
     */
    private static final String STUDENT_ID = "s-20261";
    /**
     * Every data source the exam opens, in the order the provider is asked for it.
     */
    private final List<DataSource> sounds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Consecutive distinct looks of the title row, each the shown texts of title, time and skip
     * joined by spaces.
     */
    private final List<String> titles = new ArrayList<>();

    @Before
    public void hearSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0);
        });
    }

    /** The exam of the paper; from then on frames follow the clock, as in the start runner. */
    private TestPaperV1Activity start(String taskId) {
        TestPaperV1Activity exam = startExam(taskId);
        // With the Choreographer paused, frames run only as the looper's clock advances, and
        // waitInTime drives that clock.
        ShadowChoreographer.setPaused(true);
        return exam;
    }

    /** Waits in time for until, noting each new look of the title row: title, time and skip button. */
    private void watch(TestPaperV1Activity exam, BooleanSupplier until) {
        waitInTime(() -> {
            // Only views that are shown join the string, so a hidden time or skip text drops out
            // of the look.
            String title = IntStream.of(R.id.tap_title, R.id.tap_time, R.id.tap_title_jump_audio)
                    .mapToObj(id -> (TextView) exam.findViewById(id)).filter(View::isShown)
                    .map(v -> v.getText().toString()).collect(Collectors.joining(" "));
            // A look is added only when it differs from the last one noted, so a look that returns
            // after another is noted again.
            if (titles.isEmpty() || !title.equals(titles.get(titles.size() - 1))) {
                titles.add(title);
            }
            return until.getAsBoolean();
        });
    }

    private void assertTitlesInOrder(String... expected) {
        int found = 0;
        for (String title : titles) {
            // Walks titles once and moves to the next expected entry whenever the current one
            // matches, so expected must appear in this order but other looks may lie between. For
            // example, titles [a, x, b] satisfy a, b. The full list is the failure message.
            found += found < expected.length && title.equals(expected[found]) ? 1 : 0;
        }
        assertEquals(titles.toString(), expected.length, found);
    }

    private static DataSource cue(String name) {
        // Path of a cue in the app's sound directory, as a DataSource to compare with entries in
        // sounds.
        return DataSource.toDataSource(com.galnerex.d.b.SoundAssets.getSoundDir(RuntimeEnvironment.getApplication()) + name);
    }

    /**
     * Counts every dialog ever shown with that title, including dismissed ones, unlike
     * shownDialogs.
     */
    private static long everShown(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> title.equals(
                ((TextView) d.findViewById(R.id.id_dialog_title)).getText().toString())).count();
    }

    private static void skipWait(TestPaperV1Activity exam) {
        TextView skip = exam.findViewById(R.id.tap_title_jump_audio);
        // The same view shows a different skip text at other steps, so the wait is for the
        // preparation one.
        waitInTime(() -> skip.isShown() && "跳过准备时间".equals(skip.getText().toString()));
        skip.performClick();
    }

    /** Taps the record progress once it shows: the submit row follows before the answer time is out. */
    private static void endRecordingEarly(TestPaperV1Activity exam) {
        View progress = exam.findViewById(R.id.btn_record_play);
        waitInTime(progress::isShown);
        long tapped = System.currentTimeMillis();
        progress.performClick();
        waitInTime(exam.findViewById(R.id.submitLl)::isShown);
        // The submit row must appear within 3 seconds of the tap.
        assertTrue(System.currentTimeMillis() - tapped < 3000);
    }

    /**
     * A spoken answer's submission completes the page and carries non-empty request_id, record_id
     * and connection_id. If any of them is absent, the test fails with a NullPointerException.
     */
    private static void assertEvaluated(Map<String, String> submission, String problemId) {
        assertEquals(problemId, submission.get("answers[0][problem_id]"));
        assertEquals("1", submission.get("completed"));
        for (String id : new String[]{"request_id", "record_id", "connection_id"}) {
            assertFalse(id, submission.get(id).isEmpty());
        }
    }

    /**
     * Paper 1002's first page: the title looks appear in order, the fourth sound is the ding, and
     * page 1 goes up with completed -1 before the next page's text appears.
     */
    @Test
    public void timedPageRunsEachItemsStepsThenDingsSubmitsAndTheNextPageFollows() {
        TestPaperV1Activity exam = start("1002");
        watch(exam, () -> find(exam.getWindow().getDecorView(), "I like reading books in the evening.") != null);
        assertTitlesInOrder("请听提示... 跳过标题", "请听题 第1遍", "请听题 第2遍", "准备时间： 00:01 跳过准备时间",
                "作答时间： 00:02", "作答时间： 00:01", "作答时间： 00:00");
        assertEquals(cue("ding.mp3"), sounds.get(3));
        Map<String, String> page1 = server.submissions().get(0);
        assertEquals("111", page1.get("answers[0][problem_id]"));
        assertEquals("-1", page1.get("completed"));
    }

    /**
     * Paper 1004's preparation shows 01:04. Skipping it goes straight to an answer countdown from
     * 00:01.
     */
    @Test
    public void countdownShowsMinutesAndSecondsItsSkipEndsTheWaitAndAnswerTimeRoundsUp() {
        UserManager.getInstance().setStudentId(STUDENT_ID);
        TestPaperV1Activity exam = start("1004");
        watch(exam, () -> titles.contains("准备时间： 01:04 跳过准备时间"));
        skipWait(exam);
        watch(exam, () -> !server.submissions().isEmpty());
        assertTitlesInOrder("准备时间： 01:04 跳过准备时间", "作答时间： 00:01", "作答时间： 00:00");
    }

    /**
     * Here no student id is set first. The fetching dialog shows once, STUDENT_ID ends up stored,
     * and from index 5 on the only sounds are the start and stop record cues.
     */
    @Test
    public void spokenAnswerIsRecordedBetweenItsCuesAndSubmittedWithTheEnginesIds() {
        start("1002");
        waitInTime(() -> DONE.equals(dialogTitle()));
        assertEquals(1, everShown("正在获取准备信息"));
        assertEquals(STUDENT_ID, UserManager.getInstance().getStudentId());
        assertEquals(Arrays.asList(cue("startrecord.mp3"), cue("stoprecord.mp3")), sounds.subList(5, sounds.size()));
        List<Map<String, String>> submissions = server.submissions();
        assertEvaluated(submissions.get(1), "121");
        // the exam's clock goes on across pages
        assertTrue(Long.parseLong(submissions.get(1).get("time")) < Long.parseLong(submissions.get(0).get("time")));
    }

    /**
     * Stopping the server once page 2's text shows makes the id fetch fail. A new server is
     * started before the confirm, so the retry succeeds. The new server has seen only this
     * submission, at index 0.
     */
    @Test
    public void failedFetchOfTheStudentIdShowsItsDialogAndConfirmAsksAgain() throws Exception {
        TestPaperV1Activity exam = start("1002");
        waitInTime(() -> find(exam.getWindow().getDecorView(), "I like reading books in the evening.") != null);
        server.stop();
        waitInTime(() -> "获取准备信息失败".equals(dialogTitle()));
        server = ApiStubServer.start();
        tap(dialog().getWindow().getDecorView(), "确定");
        waitInTime(() -> DONE.equals(dialogTitle()));
        assertEquals(STUDENT_ID, UserManager.getInstance().getStudentId());
        assertEvaluated(server.submissions().get(0), "121");
    }

    /**
     * On paper 1004's page with nothing to record, the first dialog offers a retry. Retrying plays
     * the page again, which shows as a second start-record cue, and ends in a different dialog.
     * Only one submission, the earlier page's, reaches the server.
     */
    @Test
    public void withAStudentIdButNothingToRecordTheRetryDialogShowsAndRetryReplaysThePage() {
        UserManager.getInstance().setStudentId(STUDENT_ID);
        TestPaperV1Activity exam = start("1004");
        skipWait(exam);
        waitInTime(() -> "网络不稳定，请切换网络再试".equals(dialogTitle()));
        tap(dialog().getWindow().getDecorView(), "重试");
        waitInTime(() -> "网络不稳定，请稍后再试".equals(dialogTitle()));
        assertEquals(2, Collections.frequency(sounds, cue("startrecord.mp3")));
        assertEquals(1, server.submissions().size());
    }

    /**
     * Paper 1003 lets the recording end on a tap. The WAV file must hold more than 44 bytes, the
     * size of a standard WAV header, so some audio was written.
     */
    @Test
    public void recordingEndsOnTapThenItsRowRecordsAgainPlaysAndSubmits() {
        UserManager.getInstance().setStudentId(STUDENT_ID);
        TestPaperV1Activity exam = start("1003");
        endRecordingEarly(exam);
        String first = WavRecordUtil.getInstance().getLastRecordPath();
        assertTrue(new File(first).length() > 44);

        // The playback text changes while playing and returns when the sound ends, and the last
        // sound opened is the recording itself. A third tap stops a replay part-way, and the
        // recorder then reports it is not playing.
        TextView mine = exam.findViewById(R.id.myVoiceTv);
        mine.performClick();
        assertEquals("停止播放", mine.getText().toString());
        waitInTime(() -> "我的录音".equals(mine.getText().toString()));
        assertEquals(DataSource.toDataSource(first), sounds.get(sounds.size() - 1));
        int heard = sounds.size();
        mine.performClick();
        waitInTime(() -> sounds.size() > heard);
        mine.performClick();
        assertEquals("我的录音", mine.getText().toString());
        assertFalse(IJKAudioRecorder.getInstance().isPlaying());

        // Recording again gives a new file path, and nothing is sent until the submit button is
        // pressed.
        exam.findViewById(R.id.againtAnswerTv).performClick();
        endRecordingEarly(exam);
        assertNotEquals(first, WavRecordUtil.getInstance().getLastRecordPath());
        assertTrue(server.submissions().isEmpty());
        exam.findViewById(R.id.submitTv).performClick();
        waitInTime(() -> DONE.equals(dialogTitle()));
        assertEvaluated(server.submissions().get(0), "131");
    }

    /**
     * When no evaluation result comes within six seconds of submit, the in-progress dialog shows
     * once and the recording goes to the queue, which evaluates and submits it. The submission
     * therefore arrives at least 6 seconds after the tap.
     */
    @Test
    public void withoutAResultInSixSecondsTheRecordingIsQueuedAndTheQueueEvaluatesAndSubmitsIt() {
        TestPaperV1Activity exam = start("1003");
        endRecordingEarly(exam);
        long tapped = System.currentTimeMillis();
        exam.findViewById(R.id.submitTv).performClick();
        waitInTime(() -> !server.submissions().isEmpty());
        assertTrue(System.currentTimeMillis() - tapped >= 6000);
        assertEquals(1, everShown("评测中..."));
        assertEvaluated(server.submissions().get(0), "131");
        waitInTime(() -> DONE.equals(dialogTitle()));
    }
}
