/*
 * Base for the exam tests, which reach the exam the way a user does. Each test gets a new
 * ApiStubServer, a MediaPlayer shadow where every sound lasts SOUND_MS, and the installed
 * HostMicrophone. Every activity made through build is kept in started; tearDown closes those
 * activities, stops the server, destroys the EvalHelper queue and clears the task_id and
 * upload_unlimited properties. waitFor and waitInTime poll while running the main looper, and
 * find, tap and the dialog helpers read what is on screen.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.utils.net.EvalHelper;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.ixnevel.run.HostMicrophone;
import com.ixnevel.stubserver.ApiStubServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The exam as the program joins it: each test starts the stand-in server, and the home screen's
 * button starts the exam; the screens are closed after each test.
 */
public abstract class ExamTestBase {
    /** Each sound of the program plays for this long in the host. */
    protected static final int SOUND_MS = 300;
    /**
     * A new server is created in each setUp. Subclasses may replace it, for example after stopping
     * it, and tearDown stops whichever server is current.
     */
    protected ApiStubServer server;
    /**
     * Every controller that build creates, in creation order, so no screen outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiStubServer.start();
        // the host's sound and microphone, as the start runner gives them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        HostMicrophone.install();
    }

    @After
    public void tearDown() {
        // Screens left open would still hear the event bus in the next test.
        started.forEach(c -> c.pause().stop().destroy());
        server.stop();
        // a queue left on the last question would go on uploading into the next test
        EvalHelper.instance().destroy();
        // System properties outlive a test, so both are cleared here.
        System.clearProperty("task_id");
        System.clearProperty("upload_unlimited");
    }

    /** The exam of the stand-in server's paper taskId, started as the program does. */
    protected TestPaperV1Activity startExam(String taskId) {
        // Set before the home screen is built, so its paper load uses this task.
        System.setProperty("task_id", taskId);
        return startExam();
    }

    /** The program's start: the home loads the paper of the settings' task and its button starts the exam. */
    protected TestPaperV1Activity startExam() {
        // Built with no intent. The test then polls until the start button is shown before tapping
        // it.
        Activity home = build(AnswerHomeActivity.class, null);
        View start = home.findViewById(R.id.id_answer_home_start);
        waitFor(start::isShown);
        start.performClick();
        // The click only records the intent in the shadow. The exam is then built from that same
        // intent, so it carries whatever the home screen put into it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return build(TestPaperV1Activity.class, intent);
    }

    protected <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() drives the activity to resumed, and the controller is kept so tearDown can close
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Polls condition every 10 ms, running the main looper's due tasks between tries, and fails
     * with "timed out" after 15 seconds of wall time. Other threads, such as the server's, keep
     * running while the test thread sleeps. An interrupt becomes a test failure.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals text exactly.
     * Returns null when no view matches. For a view that is not a ViewGroup, the loop ends at
     * once.
     */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Throws a NullPointerException, and so fails the test, when no view shows that text.
     */
    protected static void tap(View root, String text) {
        find(root, text).performClick();
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String dialogTitle() {
        Dialog dialog = dialog();
        // Expects the dialog to have an id_dialog_title TextView; a shown dialog without one makes
        // this throw.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.id_dialog_title)).getText().toString();
    }

    /**
     * Counts only dialogs still showing with that title, so two copies of one dialog give 2.
     */
    protected static long shownDialogs(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && title.equals(((TextView) d.findViewById(R.id.id_dialog_title)).getText().toString())).count();
    }

    /**
     * Register an instance on the event bus to collect every MessageEvent in arrival order, and
     * unregister it afterwards.
     */
    public static class Events {
        final List<EventBusManager.MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(EventBusManager.MessageEvent event) {
            events.add(event);
        }
    }

    /** As waitFor, while the main looper's clock keeps up with the time that passes (sounds, animations). */
    protected static void waitInTime(BooleanSupplier condition) {
        // offset is the gap between wall time and the looper's uptime at the start. On each poll
        // the main looper moves forward by however far its clock has fallen behind wall time, so
        // 300 ms of real waiting runs a 300 ms sound to its end. A negative lag moves it forward
        // by nothing.
        long offset = System.currentTimeMillis() - SystemClock.uptimeMillis();
        waitFor(() -> {
            long lag = System.currentTimeMillis() - offset - SystemClock.uptimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, lag)));
            return condition.getAsBoolean();
        });
    }
}
