/*
 * Robolectric tests for the hive screen's Structure tab, reached the way a user gets there: store
 * a hive through TestData, launch Start, tap the hive's row, and build HiveDetailsActivity from
 * the intent that tap recorded. Helpers give each RecyclerView a fixed measure and layout so view
 * holders exist, and they idle the main looper so posted work and dialog commits run before
 * anything is read. Each test then acts on step circles, body rows, arrows, drags or dialogs found
 * by fragment tag. It checks both the on-screen adapters and the hive as saved, through
 * HivesManager's in-memory copy and TestData.stored with a predicate.
 */
package com.norvevia.beenary.hivedetails;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.Start;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveBodyType;
import com.norvevia.beenary.napiary.HivesListAdapter;
import com.norvevia.beenary.persistence.HivesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.norvevia.beenary.TestData.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hive screen's Structure tab, opened by tapping a hive in the apiary list. */
@RunWith(RobolectricTestRunner.class)
public class HiveStructureTest {

    /**
     * Runs before every test, so each launch starts from the reminder state that
     * TestData.noSupportReminder sets up.
     */
    @Before
    public void noSupportReminder() {
        TestData.noSupportReminder();
    }

    /** Stores the hive, starts the app, taps the hive's row and opens the screen the tap starts. */
    private static HiveDetailsActivity open(Hive hive) throws Exception {
        TestData.store(hive);
        Activity apiary = Start.launch();
        RecyclerView hives = laidOut(apiary.findViewById(R.id.hivesList));
        // The row index is looked up with the HivesManager copy of the hive, so indexOf matches
        // whatever the list adapter holds that equals it, not the caller's instance.
        int row = ((HivesListAdapter) hives.getAdapter()).getItems().indexOf(hive(hive.id));
        // findViewHolderForAdapterPosition only returns holders for laid-out rows, which is why
        // the list went through laidOut first.
        hives.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.hive_view).performClick();
        // Under Robolectric the click only records the intent on the shadow activity; the details
        // screen is then built from that exact intent, so its extras are what the real tap would
        // send.
        Intent started = shadowOf(apiary).getNextStartedActivity();
        return idle(Robolectric.buildActivity(HiveDetailsActivity.class, started).setup().get());
    }

    private static Hive hive(int id) {
        return HivesManager.getInstance().getHive(id);
    }

    /**
     * Drains every task queued on the main looper. The argument is handed back so a call can be
     * wrapped, as in open's return.
     */
    private static <T> T idle(T any) {
        shadowOf(Looper.getMainLooper()).idle();
        return any;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Without an explicit measure and layout pass the RecyclerView has no child views and
        // every view-holder lookup returns null. The 1400 by 2400 box is large enough for the rows
        // these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1400, 2400);
        return list;
    }

    private static RecyclerView steps(Activity screen) {
        return laidOut(screen.findViewById(R.id.steps_indicator_view));
    }

    private static RecyclerView bodies(Activity screen) {
        return laidOut(screen.findViewById(R.id.hive_body_editors_recycler_view));
    }

    /**
     * Taps the circle of one step in the visit indicator, then idles so the tab can rebuild its
     * body list for that visit.
     */
    private static void clickStep(Activity screen, int position) {
        steps(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.circle).performClick();
        idle(screen);
    }

    /** Hive 7 with a visit today holding bodies of these types, bottom first, of four 37-unit frames each. */
    private static Hive hiveToday(HiveBodyType... types) {
        Hive hive = TestData.hive(7, 0);
        // Clearing the first visit's bodies lets the caller's types fully define the structure,
        // whatever TestData.hive put there.
        hive.visits.get(0).bodies.clear();
        for (HiveBodyType type : types) {
            HiveBody body = new HiveBody(type);
            for (int i = 0; i < 4; i++) body.frames.add(new Frame(i, 370));
            // Ids are 10 plus the frame's order, so frames stay traceable after reordering;
            // editFramesOfABodyAndSave expects 12, 10, 11 after a move.
            for (Frame frame : body.frames) frame.id = 10 + frame.orderFromLeftToRight;
            hive.visits.get(0).bodies.add(body);
        }
        return hive;
    }

    private static View row(Activity screen, int position, int viewId) {
        // Body rows are listed top first, so with three bodies position 0 is the last body and
        // position 2 the first.
        return bodies(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The view of the dialog shown under this tag, once shown. */
    private static View dialogView(Activity screen, String tag) {
        // The dialog fragment's commit is pending until the looper runs, so idling first is needed
        // before findFragmentByTag can return it.
        idle(screen);
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static List<HiveBodyType> types(Hive hive) {
        List<HiveBodyType> types = new ArrayList<>();
        for (HiveBody body : hive.visits.get(0).bodies) types.add(body.hiveBodyType);
        return types;
    }

    /** A long press on a body row, a drag down over the next row, and release. */
    private static void dragDown(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View next = list.findViewHolderForAdapterPosition(position + 1).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The finger goes from the row's centre by the gap between the two rows' bottoms plus 10.
        // With rows at 0 to 200 and 200 to 400, it starts at y 100 and moves 210, ending at 310,
        // inside the next row just past its centre.
        float dy = next.getBottom() - row.getBottom() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for a second of looper time lets the long-press delay elapse, so the
        // list treats the following moves as a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling after the release lets the drop finish and any save it triggers run before the
        // test reads the hive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapOnHiveOpensItsScreenWithThreeTabsAndUpCloses() throws Exception {
        HiveDetailsActivity screen = open(TestData.hive(7, 3, 10));

        assertEquals("Hive 7", screen.getTitle().toString());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Structure", tabs.getTabAt(0).getText().toString());
        assertEquals("Visits", tabs.getTabAt(1).getText().toString());
        assertEquals("Summary", tabs.getTabAt(2).getText().toString());

        // android.R.id.home is the Up button's menu id.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stepsRunOldestToNewestAndPlusStartsTodaysVisitFromTheLatest() throws Exception {
        Hive stored = TestData.hive(7, 3, 10);
        // A second body on the newest visit makes it distinguishable from the older one, which
        // keeps a single body.
        stored.visits.get(0).bodies.add(new HiveBody(HiveBodyType.TYPE_1_BY_2));
        HiveDetailsActivity screen = open(stored);

        RecyclerView steps = steps(screen);
        assertEquals(3, steps.getAdapter().getItemCount());
        // Visits are stored newest first, so step 0 shows visits.get(1) and step 1 shows
        // visits.get(0); the third step is the plus.
        assertEquals(HiveUtils.getVisitTimeAsDate(hive(7).visits.get(1)), ((TextView) steps.getChildAt(0).findViewById(R.id.visit_date)).getText().toString());
        assertEquals(HiveUtils.getVisitTimeAsDate(hive(7).visits.get(0)), ((TextView) steps.getChildAt(1).findViewById(R.id.visit_date)).getText().toString());
        // The newest visit is shown first: two bodies, no adding on a past visit.
        assertEquals(2, bodies(screen).getAdapter().getItemCount());
        // The add-body button is hidden because the newest visit here is not today's.
        assertEquals(View.GONE, screen.findViewById(R.id.fabAddBody).getVisibility());

        clickStep(screen, 0);
        assertEquals(1, bodies(screen).getAdapter().getItemCount());
        assertEquals(4, ((ViewGroup) row(screen, 0, R.id.hiveBodyLayout)).getChildCount());

        // Tapping the plus step saves a third visit dated today, copied from the latest visit, so
        // both bodies carry over and adding bodies is allowed.
        clickStep(screen, 2);
        assertEquals(3, steps(screen).getAdapter().getItemCount());
        assertEquals(2, bodies(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fabAddBody).getVisibility());
        Hive saved = TestData.stored(7, h -> h.visits.size() == 3);
        assertNotNull(saved);
        assertTrue(HiveUtils.hiveVisitWasToday(saved.visits.get(0)));
        assertEquals(HiveBodyType.TYPE_1_BY_2, saved.visits.get(0).bodies.get(1).hiveBodyType);
    }

    @Test
    public void addBodyOfTheChosenTypeToTodaysVisit() throws Exception {
        HiveDetailsActivity screen = open(hiveToday(HiveBodyType.TYPE_1_BY_1));

        screen.findViewById(R.id.fabAddBody).performClick();
        View dialog = dialogView(screen, "add body");
        // Choosing this size and confirming should append a TYPE_1_BY_2 body above the existing
        // one.
        dialog.findViewById(R.id.txtBodysSize1pe2).performClick();
        dialog.findViewById(R.id.txtOk).performClick();
        idle(screen);

        List<HiveBodyType> added = Arrays.asList(HiveBodyType.TYPE_1_BY_1, HiveBodyType.TYPE_1_BY_2);
        assertEquals(2, bodies(screen).getAdapter().getItemCount());
        assertEquals(added, types(hive(7)));
        assertNotNull(TestData.stored(7, h -> types(h).equals(added)));
    }

    @Test
    public void reorderBodiesWithArrowAndDragIsSaved() throws Exception {
        // Bottom first this is 1x1, 3x4, 1x2; on screen, top first, rows 0 to 2 show 1x2, 3x4,
        // 1x1.
        HiveDetailsActivity screen = open(hiveToday(HiveBodyType.TYPE_1_BY_1, HiveBodyType.TYPE_3_BY_4, HiveBodyType.TYPE_1_BY_2));

        // The bottom row is the first body; its up arrow moves it above the second.
        row(screen, 2, R.id.txtMoveUp).performClick();
        idle(screen);
        // The up arrow swaps the first body with the second: 1x1, 3x4 becomes 3x4, 1x1.
        List<HiveBodyType> moved = Arrays.asList(HiveBodyType.TYPE_3_BY_4, HiveBodyType.TYPE_1_BY_1, HiveBodyType.TYPE_1_BY_2);
        assertNotNull(TestData.stored(7, h -> types(h).equals(moved)));

        // The top row (the last body) dragged below the next one.
        dragDown(bodies(screen), 0);
        // Dragging row 0 (the 1x2 body) below row 1 (the 1x1 body) swaps the last two: 3x4, 1x1,
        // 1x2 becomes 3x4, 1x2, 1x1.
        List<HiveBodyType> dragged = Arrays.asList(HiveBodyType.TYPE_3_BY_4, HiveBodyType.TYPE_1_BY_2, HiveBodyType.TYPE_1_BY_1);
        assertEquals(dragged, types(hive(7)));
        assertNotNull(TestData.stored(7, h -> types(h).equals(dragged)));
    }

    @Test
    public void pastVisitShowsNoMoveArrows() throws Exception {
        Hive stored = TestData.hive(7, 3);
        stored.visits.get(0).bodies.add(new HiveBody(HiveBodyType.TYPE_1_BY_2));
        HiveDetailsActivity screen = open(stored);

        // Rows 0 and 1 are the top and bottom of the two bodies, so each has exactly one arrow
        // that could move it, and both are hidden on a past visit.
        assertEquals(View.GONE, row(screen, 0, R.id.txtMoveDown).getVisibility());
        assertEquals(View.GONE, row(screen, 1, R.id.txtMoveUp).getVisibility());
    }

    @Test
    public void removeBodyFromTodaysVisit() throws Exception {
        HiveDetailsActivity screen = open(hiveToday(HiveBodyType.TYPE_1_BY_1, HiveBodyType.TYPE_1_BY_2));

        // Row 0 is the top body, 1x2, so confirming in the "remove Body" dialog leaves only 1x1.
        row(screen, 0, R.id.imgRemoveBody).performClick();
        dialogView(screen, "remove Body").findViewById(R.id.txtOk).performClick();
        idle(screen);

        assertEquals(1, bodies(screen).getAdapter().getItemCount());
        // The last body cannot be removed.
        assertEquals(View.INVISIBLE, row(screen, 0, R.id.imgRemoveBody).getVisibility());
        assertNotNull(TestData.stored(7, h -> types(h).equals(Arrays.asList(HiveBodyType.TYPE_1_BY_1))));
    }

    /**
     * The index is the frame's position from the left among the dialog's working frames.
     */
    private static void clickFrame(View dialog, int index) {
        ((ViewGroup) dialog.findViewById(R.id.temporaryHiveBodyLayout)).getChildAt(index).performClick();
    }

    private static void clickFrameType(View dialog, Frame.TYPE type) {
        RecyclerView typesList = laidOut(dialog.findViewById(R.id.frameTypeRecyclerView));
        // This list is taken as the order of the frame-type picker's adapter, so the index is the
        // adapter position tapped. A type not in the list gives -1 and no view holder.
        int position = Arrays.asList(Frame.TYPE.PASTURA, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.MIERE, Frame.TYPE.JUMATATE_MIERE,
                Frame.TYPE.GOALA, Frame.TYPE.FOITA, Frame.TYPE.BOTCA, Frame.TYPE.OUA, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.POLEN).indexOf(type);
        typesList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnItem).performClick();
    }

    @Test
    public void editFramesOfABodyAndSave() throws Exception {
        HiveDetailsActivity screen = open(hiveToday(HiveBodyType.TYPE_1_BY_1));

        row(screen, 0, R.id.imgEditBody).performClick();
        View dialog = dialogView(screen, "add frame");
        // Frames 0 and 1 selected: honey, then the exclusive foundation sheet; widened to 45.
        clickFrame(dialog, 0);
        // Both frames stay selected, so the type and width taps that follow apply to frames 10 and
        // 11 together.
        clickFrame(dialog, 1);
        clickFrameType(dialog, Frame.TYPE.MIERE);
        clickFrameType(dialog, Frame.TYPE.FOITA);
        assertTrue(dialog.findViewById(R.id.btnFrameSize45).isEnabled());
        // Widening two frames from 37 to 45 adds 16 to a total of 148, so the button is enabled.
        dialog.findViewById(R.id.btnFrameSize45).performClick();
        dialog.findViewById(R.id.btnMoveRight).performClick();
        dialog.findViewById(R.id.btnMoveLeft).performClick();
        dialog.findViewById(R.id.btnMoveRight).performClick();
        // Now [2, 0, 1, 3]: frame 3 selected and deleted, then a new frame added.
        clickFrame(dialog, 3);
        // The first tap removes the selected frame 13; the second, with nothing selected, appends
        // a new frame, which the asserts show gets id 0 and width 370.
        dialog.findViewById(R.id.fabAddFrame).performClick();
        dialog.findViewById(R.id.fabAddFrame).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        idle(screen);

        assertEquals(4, ((ViewGroup) row(screen, 0, R.id.hiveBodyLayout)).getChildCount());
        Hive stored = TestData.stored(7, h -> h.visits.get(0).bodies.get(0).frames.size() == 4);
        assertNotNull(stored);
        List<Frame> frames = stored.visits.get(0).bodies.get(0).frames;
        assertEquals(Arrays.asList(12, 10, 11, 0), Arrays.asList(frames.get(0).id, frames.get(1).id, frames.get(2).id, frames.get(3).id));
        assertEquals(Arrays.asList(370, 450, 450, 370), Arrays.asList(frames.get(0).width, frames.get(1).width, frames.get(2).width, frames.get(3).width));
        assertEquals(Collections.singleton(Frame.TYPE.FOITA), frames.get(1).types);
        assertEquals(Collections.singleton(Frame.TYPE.FOITA), frames.get(2).types);
        assertTrue(frames.get(0).types.isEmpty());
        // Saving renumbers orderFromLeftToRight to match each frame's final position, 0 to 3.
        for (int i = 0; i < 4; i++) assertEquals(i, frames.get(i).orderFromLeftToRight);
    }

    @Test
    public void cancelLeavesTheBodyAsItWasAndSizesMustFit() throws Exception {
        Hive full = hiveToday(HiveBodyType.TYPE_1_BY_1);
        // Frames added here get orders 4 to 9 and keep the default id.
        List<Frame> frames = full.visits.get(0).bodies.get(0).frames;
        while (frames.size() < 10) frames.add(new Frame(frames.size(), 370));
        HiveDetailsActivity screen = open(full);

        row(screen, 0, R.id.imgEditBody).performClick();
        View dialog = dialogView(screen, "add frame");
        // Ten frames of 37 in a body of 375: no room to add one, nor to widen one to 45.
        assertEquals(View.GONE, dialog.findViewById(R.id.fabAddFrame).getVisibility());
        // Ten frames of 370 total 3700. Widening one to 420 gives 3750, which still fits; 450
        // would give 3780, so only the 42 button is enabled.
        clickFrame(dialog, 4);
        assertTrue(dialog.findViewById(R.id.btnFrameSize42).isEnabled());
        assertFalse(dialog.findViewById(R.id.btnFrameSize45).isEnabled());
        clickFrameType(dialog, Frame.TYPE.MIERE);
        dialog.findViewById(R.id.fabAddFrame).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        idle(screen);

        // Cancel discards the dialog's edits: the in-memory body still has ten frames, frame 4 has
        // no type, and its temporary flag is off.
        List<Frame> kept = hive(7).visits.get(0).bodies.get(0).frames;
        assertEquals(10, kept.size());
        assertTrue(kept.get(4).types.isEmpty());
        assertFalse(kept.get(4).temporary);
    }
}
