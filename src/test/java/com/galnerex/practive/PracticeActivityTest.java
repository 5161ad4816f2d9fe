/*
 * Exercises the practice screen under Robolectric against ApiStubServer, which is started before
 * each test and stopped after it. Checks read whatever rows the list holds through rows(), so they
 * see each rebind after a data change. waitFor() and passFastClickWindow() move the main looper's
 * clock so that network replies, image loads and the static fast-click guard play out. The tests
 * cover book choice with its confirm dialog and cover fades, recovery on cancel or failure, unit
 * locking and colours, and the pic row's tap types.
 */
package com.galnerex.practive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.adapterv1.DelegateAdapter;
import com.galnerex.practive.adapter.PicItemBinder;
import com.galnerex.practive.ui.PicItem;
import com.galnerex.practive.ui.PracticeActivity;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.utils.XSScreenUtils;
import com.ixnevel.stubserver.ApiStubServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {
    private ApiStubServer server;
    private PracticeActivity activity;
    /**
     * Collects bus event types while this test object is registered, and binder tap types in the
     * pic-row test.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = ApiStubServer.start();
        activity = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        // Each test starts only once unit rows are on screen, so the first network load has
        // finished.
        waitFor(() -> !rows(R.id.unitNameTv).isEmpty());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Public and annotated so that the event bus delivers to this test object between register and
     * unregister.
     */
    @Subscribe
    public void onEvent(EventBusManager.MessageEvent event) {
        events.add(event.eventType);
    }

    @Test
    public void subTextBooksShowTheirNamesAndOneCheck() {
        List<View> titles = rows(R.id.id_practice_choose_sub_text_book_title);
        assertEquals("人教版 七年级", text(titles.get(0)));
        assertEquals("外研版 八年级", text(titles.get(1)));
        assertVisible(rows(R.id.id_practice_choose_sub_text_book_checked), true, false);
        assertEquals(2, rows(R.id.id_practice_text_book_icon).size());

        // Choosing the second sub-book moves the check to it, and the rebuilt list holds a single
        // book row.
        titles.get(1).performClick();
        assertVisible(rows(R.id.id_practice_choose_sub_text_book_checked), false, true);
        assertEquals(1, rows(R.id.id_practice_text_book_icon).size());
    }

    @Test
    public void choosingABookSendsItAndShowsItsUnits() throws Exception {
        rows(R.id.id_practice_choose_sub_text_book_title).get(0).performClick();
        List<View> icons = rows(R.id.id_practice_text_book_icon);
        // The second icon's first pixel is read right after the tap and again once both images
        // have loaded.
        assertEquals(0xFFBDBDBD, colour(icons.get(1)));
        waitFor(() -> colour(icons.get(0)) == 0xFF1565C0 && colour(icons.get(1)) == 0xFFC62828);
        // The current book's cover sits at 0.7 with its check shown, while the other stays at 1.
        assertCovers(0.7f, 1f);

        passFastClickWindow();
        tapBook(0);
        // This tap lands inside the fast-click window opened by the tap on the current book, so no
        // dialog appears.
        tapBook(1);
        assertNull(ShadowDialog.getLatestDialog());
        assertCovers(0.7f, 1f);

        passFastClickWindow();
        tapBook(1);
        // Once the window has passed, tapping the other book drops its cover to 0.3 while the
        // confirm dialog asks.
        assertCovers(0.7f, 0.3f);
        ShadowDialog.getLatestDialog().findViewById(com.example.ui.R.id.id_dialog_right).performClick();
        waitFor(() -> text(rows(R.id.unitNameTv).get(0)).equals("Unit 1 Clubs"));
        // The server recorded the chosen book_id, and the second book is now the current one.
        assertEquals("12", server.choices().get(0).get("book_id"));
        assertCovers(1f, 0.7f);

        // the row tapped before is rebound to the chosen book: a new tap leaves it as it is
        passFastClickWindow();
        tapBook(0);
        ShadowDialog.getLatestDialog().findViewById(com.example.ui.R.id.id_dialog_left).performClick();
        assertCovers(1f, 0.7f);
    }

    @Test
    public void cancelOrAFailedChoicePutsTheBookBack() throws Exception {
        passFastClickWindow();
        tapBook(1);
        ShadowDialog.getLatestDialog().findViewById(com.example.ui.R.id.id_dialog_left).performClick();
        assertCovers(0.7f, 1f);

        passFastClickWindow();
        tapBook(1);
        // With the server down, confirming fails: the cover returns to 1, a toast reports the
        // failure, and the first unit is still the old one.
        server.stop();
        ShadowDialog.getLatestDialog().findViewById(com.example.ui.R.id.id_dialog_right).performClick();
        waitFor(() -> rows(R.id.id_practice_cover_content).get(1).getAlpha() == 1f);
        assertCovers(0.7f, 1f);
        assertEquals("切换教材失败", ShadowToast.getTextOfLatestToast());
        assertEquals("Unit 1 Greetings", text(rows(R.id.unitNameTv).get(0)));
    }

    @Test
    public void unitsAreLockedUntilUnlockedThenReportThePick() {
        // Rows 0 to 5 have six different background colours and row 6 repeats row 0's, so the
        // colours cycle every six units.
        List<View> backgrounds = rows(R.id.posRl);
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            colours.add(colour(backgrounds.get(i).getBackground()));
        }
        assertEquals(6, colours.size());
        assertEquals(colour(backgrounds.get(0).getBackground()), colour(backgrounds.get(6).getBackground()));
        assertVisible(rows(R.id.lockIv).subList(0, 1), true);
        assertVisible(rows(R.id.posTv).subList(0, 1), false);
        // Registering only around the tap keeps other events out: a locked unit posts 50112 and
        // picks nothing.
        EventBusManager.getInstance().register(this);
        rows(R.id.sectionLl).get(0).performClick();
        EventBusManager.getInstance().unregister(this);
        assertEquals(50112, (int) events.get(0));
        assertEquals("", picked());

        // the purchase state, as billing would store it
        RuntimeEnvironment.getApplication().getSharedPreferences("user_state", Context.MODE_PRIVATE)
                .edit().putBoolean("unlocked", true).commit();
        // Tapping the first sub-book again rebuilds the rows, which then show no lock and number
        // their positions from 1.
        rows(R.id.id_practice_choose_sub_text_book_title).get(0).performClick();
        assertVisible(rows(R.id.lockIv).subList(0, 1), false);
        assertEquals("7", text(rows(R.id.posTv).get(6)));
        rows(R.id.sectionLl).get(0).performClick();
        assertEquals("已选单元 1：Unit 1 Greetings（课 1101）", picked());
        rows(R.id.sectionLl).get(6).performClick();
        assertEquals("已选单元 7：Revision", picked());
    }

    @Test
    public void picRowReportsTheTypeOfEachTap() {
        // Each pair is a view id and the type its tap reports.
        int[][] idTypes = {{R.id.wordLl, 1}, {R.id.sentLl, 2}, {R.id.predLl, 4}};
        for (int[] idType : idTypes) {
            rows(idType[0]).get(0).performClick();
            assertEquals("已选练习类型 " + idType[1] + "：七年级上册", picked());
        }
    }

    @Test
    public void picTapsBeforeAListenerAreDropped() {
        PicItemBinder binder = new PicItemBinder();
        ViewGroup parent = activity.findViewById(R.id.id_practice_list);
        DelegateAdapter.ViewHolder holder = new DelegateAdapter.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.ssound_item_practice_pic, parent, false));
        // The tap made before setListener is dropped, not queued, so events ends up holding only
        // the predLl type.
        binder.bindView(new PicItem("x"), holder, 0);
        holder.getView(R.id.wordLl).performClick();
        binder.setListener((picked, stype) -> events.add(stype));
        holder.getView(R.id.predLl).performClick();
        assertEquals(List.of(4), events);
    }

    /** Lets the main looper and its clock run while the network answers, until done holds. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, about 10 s of looper clock and 2 s of wall time, run before the final
        // check fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The fast-click time is static and outlives the clock of an earlier test: set it, then let it pass. */
    private static void passFastClickWindow() {
        // The window is taken to be shorter than one second, so any later tap counts as slow,
        // whatever time an earlier test left behind.
        XSScreenUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The views of that id in the rows of the list, in order. */
    private List<View> rows(int id) {
        ViewGroup list = activity.findViewById(R.id.id_practice_list);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without that view are skipped, so index n is the nth row that has it, not the
            // nth row.
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                found.add(view);
            }
        }
        return found;
    }

    /**
     * Clicks the cover's parent rather than the cover itself.
     */
    private void tapBook(int n) {
        ((View) rows(R.id.id_practice_cover_content).get(n).getParent()).performClick();
    }

    /**
     * Alphas must match exactly, and a book's check must show exactly when its cover is faded
     * below 1.
     */
    private void assertCovers(float first, float second) {
        List<View> covers = rows(R.id.id_practice_cover_content);
        assertEquals(first, covers.get(0).getAlpha(), 0f);
        assertEquals(second, covers.get(1).getAlpha(), 0f);
        assertVisible(rows(R.id.id_practice_text_book_checked), first < 1f, second < 1f);
    }

    /**
     * Checks only as many views as flags are given; false means GONE, so an INVISIBLE view fails.
     */
    private static void assertVisible(List<View> views, boolean... visible) {
        for (int i = 0; i < visible.length; i++) {
            assertEquals(visible[i] ? View.VISIBLE : View.GONE, views.get(i).getVisibility());
        }
    }

    private static int colour(View icon) {
        return colour(((ImageView) icon).getDrawable());
    }

    /**
     * Reads the top-left pixel, so the drawable must be a BitmapDrawable.
     */
    private static int colour(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String picked() {
        return text(activity.findViewById(R.id.id_practice_picked));
    }
}
