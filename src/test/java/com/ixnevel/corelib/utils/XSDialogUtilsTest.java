/*
 * Checks the dialogs that XSDialogUtils builds, with each test driving a real Screen activity
 * under Robolectric and reading the dialog's views by their ids. setUp starts two Screen
 * activities, main and top, so a test can show that a dialog finishes top and leaves main open;
 * tearDown destroys both. session writes the preferences the dialogs read, and it must run before
 * the dialog is shown. The helpers shown, text and click read and press whatever dialog is
 * current. Tests that check event bus posts register this instance only for their own run and
 * collect each event type in events.
 */
package com.ixnevel.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.widget.dialog.CommonDialog;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XSDialogUtilsTest {
    private ActivityController<Screen> mainController;
    private ActivityController<Screen> topController;
    private Screen main;
    private Screen top;
    /**
     * Event types received by onEvent while this instance is registered. JUnit makes a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * An empty BaseActivity subclass, so Robolectric can build a real BaseActivity to host the
     * dialogs.
     */
    public static class Screen extends BaseActivity {
    }

    /**
     * Called by the event bus only while a test has registered this instance, and keeps just the
     * event type.
     */
    @Subscribe
    public void onEvent(EventBusManager.MessageEvent event) {
        events.add(event.eventType);
    }

    @Before
    public void setUp() {
        // setup() takes each activity through create, start and resume, so dialogs shown on it
        // attach to a live window.
        mainController = Robolectric.buildActivity(Screen.class).setup();
        topController = Robolectric.buildActivity(Screen.class).setup();
        main = mainController.get();
        top = topController.get();
    }

    @After
    public void tearDown() {
        topController.destroy();
        mainController.destroy();
    }

    /** The stored session, as sign-in would leave it. */
    private static void session(boolean singleHomework, boolean arrears, boolean vip, String daysLeft) {
        // commit() writes synchronously, so the values are already stored when the dialog call
        // that follows reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putBoolean("single_homework", singleHomework).putBoolean("arrears", arrears)
                .putBoolean("vip_valid", vip).putString("vip_days_left", daysLeft).commit();
    }

    /**
     * ShadowDialog keeps returning the last dialog even after it is dismissed, so this returns
     * null unless that dialog is still on screen. Tests rely on null to prove that nothing new was
     * shown.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Returns null for a view that is not VISIBLE, so a hidden button reads the same as a button
     * with no text. The id must exist in the dialog, or getVisibility throws a
     * NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * performClick runs the view's click listener synchronously on the test thread.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * With single_homework set, the dialog keeps the given title and offers one button that only
     * dismisses it: top stays open and no event is posted.
     */
    @Test
    public void workDeleteDialogOfASingleHomeworkSessionOnlyCloses() {
        session(true, false, false, null);
        EventBusManager.getInstance().register(this);
        CommonDialog dialog = XSDialogUtils.showWorkDeleteDialogForMock(top, "期中模考");
        assertEquals("期中模考", text(dialog, R.id.id_dialog_title));
        assertEquals("请退出当前作业", text(dialog, R.id.id_dialog_message));
        assertEquals("知道了", text(dialog, R.id.id_dialog_right));
        assertNull(text(dialog, R.id.id_dialog_left));
        click(dialog, R.id.id_dialog_right);
        assertFalse(dialog.isShowing());
        assertFalse(top.isFinishing());
        assertTrue(events.isEmpty());
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Without single_homework, the right button posts event type 23, finishes top but not main,
     * and dismisses the dialog.
     */
    @Test
    public void workDeleteDialogGoesBackToTheHomeList() {
        session(false, false, false, null);
        EventBusManager.getInstance().register(this);
        CommonDialog dialog = XSDialogUtils.showWorkDeleteDialogForMock(top, "期中模考");
        assertEquals("已被老师删除", text(dialog, R.id.id_dialog_message));
        assertEquals("返回首页列表", text(dialog, R.id.id_dialog_right));
        click(dialog, R.id.id_dialog_right);
        assertEquals(List.of(23), events);
        assertTrue(top.isFinishing());
        assertFalse(main.isFinishing());
        assertFalse(dialog.isShowing());
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * The three-argument form returns null instead of a dialog when the activity is null.
     */
    @Test
    public void workDeleteDialogFormsGiveTheirTitles() {
        assertEquals("本次作业已被老师删除", text(XSDialogUtils.showWorkDeleteDialog(top), R.id.id_dialog_title));
        assertEquals("作业被老师删除或者退回", text(XSDialogUtils.showWorkDeleteDialogForRedo(top), R.id.id_dialog_title));
        assertNull(XSDialogUtils.showWorkDeleteDialog(null, "t", "c"));
    }

    /**
     * The link row dismisses the dialog and asks for the /setting/net_check route. The test
     * confirms that request through the route-lost log line, because no page opens for that path
     * here.
     */
    @Test
    public void netCheckDialogAsksForTheNetworkCheckPageAndCloses() {
        XSDialogUtils.showNetCheckDialog(top);
        Dialog dialog = shown();
        assertEquals("网络环境异常，请检查您的网络", text(dialog, R.id.id_dialog_title));
        assertEquals("查看网络检测", text(dialog, R.id.id_dialog_link));
        click(dialog, R.id.id_dialog_link);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("route lost: /setting/net_check")));
    }

    /**
     * build() creates the dialogs without showing them, so shown() stays null. A true flag hides
     * the close button and a false flag shows it.
     */
    @Test
    public void reEvalDialogBuilderFollowsTheFlagUnshown() {
        CommonDialog withoutClose = XSDialogUtils.showReEvalDialog(top, true, 1, 3).build();
        CommonDialog withClose = XSDialogUtils.showReEvalDialog(top, false, 1, 3).build();
        assertNull(shown());
        assertEquals(View.GONE, withoutClose.findViewById(R.id.id_dialog_close).getVisibility());
        assertEquals(View.VISIBLE, withClose.findViewById(R.id.id_dialog_close).getVisibility());
    }

    /**
     * The eye-care dialog's right button only dismisses it. The no-net dialog's right button
     * starts the system Settings action and then dismisses.
     */
    @Test
    public void eyeCareAndNoNetDialogs() {
        XSDialogUtils.showEyeCareDialog(top);
        Dialog eyeCare = shown();
        assertEquals("护眼模式", text(eyeCare, R.id.id_dialog_title));
        click(eyeCare, R.id.id_dialog_right);
        assertFalse(eyeCare.isShowing());

        XSDialogUtils.showNoNetDialog(top);
        Dialog noNet = shown();
        assertEquals("网络不稳定", text(noNet, R.id.id_dialog_title));
        click(noNet, R.id.id_dialog_right);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(top).getNextStartedActivity().getAction());
        assertFalse(noNet.isShowing());
    }

    /**
     * RECORD_AUDIO gets the CommonDialog whose message names the microphone. CAMERA gets a
     * separate AlertDialog, and its positive button's handling is posted to the main looper, so
     * the looper is idled before the started intent is read.
     */
    @Test
    public void noPermissionDialogsOpenThisAppsSettings() {
        XSDialogUtils.showNoPermissionDialog(top, Manifest.permission.RECORD_AUDIO);
        Dialog record = shown();
        assertTrue(text(record, R.id.id_dialog_message).contains("\"口语练习\"访问麦克风"));
        click(record, R.id.id_dialog_right);
        assertAppDetails(shadowOf(top).getNextStartedActivity());

        XSDialogUtils.showNoPermissionDialog(top, Manifest.permission.CAMERA);
        AlertDialog other = (AlertDialog) shown();
        assertNotSame(record, other);
        other.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertAppDetails(shadowOf(top).getNextStartedActivity());
    }

    /**
     * Both paths must open this app's details page in system settings, addressed by a package: URI
     * of the activity's own package.
     */
    private void assertAppDetails(Intent intent) {
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:" + top.getPackageName(), intent.getDataString());
    }

    /**
     * With arrears and no valid VIP, the dialog has two buttons. The buy button dismisses the
     * dialog and only shows a toast, without starting any screen.
     */
    @Test
    public void expiredVipWithArrearsBuysThroughTheMissingPayModule() {
        session(false, true, false, null);
        XSDialogUtils.showVipDialog(top);
        Dialog dialog = shown();
        assertEquals("VIP已过期", text(dialog, R.id.id_dialog_title));
        assertEquals("请充值", text(dialog, R.id.id_dialog_message));
        assertEquals("稍后再说", text(dialog, R.id.id_dialog_left));
        assertEquals("购买VIP", text(dialog, R.id.id_dialog_right));
        click(dialog, R.id.id_dialog_right);
        assertFalse(dialog.isShowing());
        assertEquals("没有支付模块", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The two-boolean overload shows nothing in either combination tried here. The one-argument
     * form then shows a single-button dialog whose button dismisses it without any toast.
     */
    @Test
    public void expiredVipWithoutArrearsHasOneButtonAndOnlyWhenItCanBuy() {
        session(false, false, false, null);
        XSDialogUtils.showVipDialog(top, false, false);
        XSDialogUtils.showVipDialog(top, true, true);
        assertNull(shown());
        XSDialogUtils.showVipDialog(top);
        Dialog dialog = shown();
        assertEquals("如需要继续使用请联系客服", text(dialog, R.id.id_dialog_message));
        assertNull(text(dialog, R.id.id_dialog_left));
        assertEquals("我知道了", text(dialog, R.id.id_dialog_right));
        click(dialog, R.id.id_dialog_right);
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each case stores vip_days_left and resets ShadowDialog so an earlier case's dialog cannot be
     * counted. "0" and "15" produce tips, while "16", "-1" and a non-numeric value show nothing.
     * The case value is the assertion message, so a failure names the case.
     */
    @Test
    public void validVipShowsTheTipsFromZeroToFifteenDaysLeft() {
        String[][] cases = {{"0", "您的VIP将于今天到期"}, {"15", "VIP还有15天过期"}, {"16", null}, {"-1", null}, {"十", null}};
        for (String[] c : cases) {
            session(false, false, true, c[0]);
            ShadowDialog.reset();
            XSDialogUtils.showVipDialog(top);
            Dialog dialog = shown();
            assertEquals(c[0], c[1], dialog == null ? null : text(dialog, R.id.id_dialog_title));
        }
        // Even with a valid VIP and 3 days left, the two-boolean overload with false, false shows
        // nothing.
        session(false, false, true, "3");
        XSDialogUtils.showVipDialog(top, false, false);
        assertNull(shown());
    }
}
