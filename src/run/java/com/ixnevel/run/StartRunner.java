/*
 * Drives the program by hand under Robolectric: run() prepares the host and opens each launcher,
 * then reads stdin lines, passing each one to command() and following it with settle() and
 * print(). A stack of ActivityControllers mirrors the back stack: top(), root(), find() and
 * print() read its head, while open(), settle() and back change it. Time moves only in settle(),
 * which advances the main looper's clock and real time together.
 */
package com.ixnevel.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevel.stubserver.ApiStubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Starts the program in its host here, Robolectric: the API stand-in server of stubs/, then each
 * launcher activity of the manifest, printing what each screen shows. Commands on stdin, one a
 * line, act on the screen on top and print it again:
 * open N (the Nth launcher), tap TEXT, type ID TEXT, back, wait SECONDS, screen, quit; and for the
 * host around the program: net wifi|mobile|none (the active network, announced to the program),
 * server fail N (the next N submissions fail), server delete TASK (the teacher deletes the task).
 * tap takes a text or a printed <id>, "TEXT #N" the Nth of them, and clicks the first clickable
 * view from there up, as a touch would.
 * Not part of the test run: the README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    /** Each sound of the program plays for this long in the host. */
    private static final int SOUND_MS = 1500;
    /**
     * The head is the screen on top; each entry beneath it was paused and stopped when the next
     * one was pushed, and is restarted when it is uncovered.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<Class<? extends Activity>> launchers = new ArrayList<>();
    private CharSequence lastToast;
    private ApiStubServer server;

    /**
     * Runs the single test method through JUnit and prints any failure trace; exit(0) ends the
     * process even while program threads are still running.
     */
    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(StartRunner.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        // Every media source reports SOUND_MS of duration and no preparation delay, so each sound
        // finishes after 1.5 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        HostMicrophone.install();
        // frames follow the clock, so an animation (the record progress) takes its time
        ShadowChoreographer.setPaused(true);
        server = ApiStubServer.start();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Launchers keep the order in which the package manager returns them; each class is
            // loaded by name.
            for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
                launchers.add(Class.forName(info.activityInfo.name).asSubclass(Activity.class));
            }
            for (int i = 0; i < launchers.size(); i++) {
                System.out.println("launcher " + (i + 1) + ": " + launchers.get(i).getSimpleName());
                // open() destroys the stack the previous launcher left, so after this loop only
                // the last launcher is on screen.
                open(i);
                settle(1000);
                print();
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line.trim());
                    command(line.trim());
                    settle(500);
                    print();
                }
            }
            while (!stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * setup() takes the new activity through create, start, post-create, resume and visible; an
     * index outside launchers throws and ends run().
     */
    private void open(int index) {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        stack.push(Robolectric.buildActivity(launchers.get(index)).setup());
    }

    /**
     * The split keeps at most three words, so type keeps the spaces in its text, while arg is
     * everything after the first word: "type id_answer a b" gives parts type, id_answer and "a b",
     * and arg "id_answer a b".
     */
    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String arg = line.substring(parts[0].length()).trim();
        switch (parts[0]) {
            case "open":
                open(Integer.parseInt(arg) - 1);
                break;
            case "tap":
                View view = find(arg);
                if (view == null) {
                    System.out.println("nothing shows \"" + arg + "\"");
                } else {
                    // If nothing up the chain is clickable, the topmost view reached still gets
                    // performClick.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                }
                break;
            case "type":
                // The id name is resolved in the top activity's package and looked up in the
                // dialog while one shows; a missing third word clears the box.
                View box = root().findViewById(top().getResources().getIdentifier(parts[1], "id", top().getPackageName()));
                ((EditText) box).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                // An open dialog takes back first; otherwise the activity gets the key, and if it
                // leaves the key unhandled the activity finishes, to be popped by the settle()
                // that follows.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (!top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                    top().finish();
                }
                break;
            case "wait":
                settle((long) (Double.parseDouble(arg) * 1000));
                break;
            case "screen":
                break;
            case "net":
                ConnectivityManager cm = (ConnectivityManager) top().getSystemService(Context.CONNECTIVITY_SERVICE);
                // none clears the active network; wifi gives a connected Wi-Fi network, and any
                // other word a connected mobile one.
                shadowOf(cm).setActiveNetworkInfo(arg.equals("none") ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, arg.equals("wifi") ? ConnectivityManager.TYPE_WIFI
                                : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
                top().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "server":
                // Any second word other than fail deletes, with the third word taken as the task.
                if (parts[1].equals("fail")) {
                    server.failNextSubmits(Integer.parseInt(parts[2]));
                } else {
                    server.deleteTask(parts[2]);
                }
                break;
            default:
                System.out.println("commands: open N, tap TEXT, type ID TEXT, back, wait SECONDS, screen, quit,"
                        + " net wifi|mobile|none, server fail N, server delete TASK");
        }
    }

    /**
     * Lets the given time pass for the main looper and the program's worker threads alike,
     * starting the activities that were asked for and closing the finished ones.
     */
    private void settle(long millis) throws Exception {
        // This is a do-while loop, so even settle(0) runs one 20 ms slice.
        long end = System.currentTimeMillis() + millis;
        do {
            // The looper clock and real time each advance 20 ms per slice, so delays posted on the
            // looper and work on other threads move at the same rate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            // At most one started activity is taken per slice; an intent with no component is
            // consumed and dropped.
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.peek().pause().stop();
                stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
            }
            // Finished activities are popped from the top, and the one uncovered restarts and
            // resumes; the bottom one stays even when finishing, so top() never finds the stack
            // empty and print() marks it as closing.
            while (stack.size() > 1 && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
        } while (System.currentTimeMillis() < end);
    }

    private Activity top() {
        return stack.peek().get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /**
     * "OK #2" gives the second view matching OK in tree order, plain "OK" gives the first, and too
     * few matches give null.
     */
    private View find(String text) {
        int at = text.lastIndexOf(" #");
        int nth = at < 0 ? 1 : Integer.parseInt(text.substring(at + 2));
        text = at < 0 ? text : text.substring(0, at);
        List<View> found = new ArrayList<>();
        collect(root(), text, found);
        return found.size() < nth ? null : found.get(nth - 1);
    }

    /**
     * Hidden subtrees are skipped whole; a TextView matches by its trimmed text, and a leaf that
     * is neither a TextView nor a ViewGroup matches by <id>, the form printTree writes for it.
     */
    private static void collect(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)
                || !(view instanceof TextView || view instanceof ViewGroup) && text.equals("<" + idName(view) + ">")) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * The activity's tree comes first, then the latest dialog's tree while it shows, then a toast
     * only when its text differs by reference from the last one printed.
     */
    private void print() {
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : "") + " ==");
        printTree(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            printTree(dialog.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("-- toast: " + toast);
            lastToast = toast;
        }
        System.out.println();
    }

    /**
     * Only ids whose top byte is 0x7f get an entry name; no id, or any other id, gives null, and
     * printTree then writes no <id> line.
     */
    private static String idName(View view) {
        return view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
    }

    /** The alpha that the view shows with, its own times its parents'. */
    private static String alpha(View view) {
        float alpha = 1f;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            alpha *= ((View) v).getAlpha();
        }
        return alpha < 1f ? "  alpha " + alpha : "";
    }

    /**
     * Every line uses the same indent, so the output is a flat reading order; clickable text
     * appears in brackets and a checked Checkable is marked as chosen.
     */
    private static void printTree(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().isEmpty() && view instanceof EditText && tv.getHint() != null
                    ? "(" + tv.getHint() + ")" : tv.getText().toString();
            if (!text.isEmpty()) {
                System.out.println(indent + (view.isClickable() ? "[" + text + "]" : text).replace("\n", " ")
                        + (view instanceof Checkable && ((Checkable) view).isChecked() ? "  (chosen)" : "") + alpha(view));
            }
        } else if (id != null && !(view instanceof ViewGroup)) {
            System.out.println(indent + "<" + id + ">" + alpha(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTree(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
