/*
 * Robolectric tests for the older hive screens, NHiveActivity, HiveEditorActivity and
 * ChartsHiveActivity, each started through start() with the hive id in the hiveIdKey extra after
 * TestData stores that hive. Tests drive the drawer of visits, the view pager pages, the floating
 * button and dialog fragments found by tag on the framework fragment manager. They then check the
 * bodies list on the structure page, logged events, chart data or the stored hive read back by
 * TestData.stored with a predicate. The helpers lay out the bodies list so its rows exist before
 * they are counted.
 */
package com.norvevia.beenary.nhive;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.hive.ChartsHiveActivity;
import com.norvevia.beenary.hive.EditBodyDialog;
import com.norvevia.beenary.hive.EditFrameDialog;
import com.norvevia.beenary.hive.HiveEditorActivity;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveBodyType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.persistence.HivesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older hive screens, started as their own intents would start them. */
@RunWith(RobolectricTestRunner.class)
public class OldHiveScreensTest {

    /**
     * setup() runs create, start and resume with the intent carrying the hive id.
     */
    private static <T extends Activity> T start(Class<T> screen, int hiveId) {
        Intent intent = new Intent(TestData.context(), screen).putExtra("hiveIdKey", hiveId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView bodies(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.hive_body_editors_recycler_view);
        // measure(0, 0) passes unspecified specs, letting the list size itself, and the 1000 by
        // 4000 layout leaves room to create every body row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Frames shown in the row of the structure page. */
    private static int frames(Activity screen, int row) {
        // Counts the children of the row's body layout, one per frame shown.
        return ((ViewGroup) bodies(screen).getChildAt(row).findViewById(R.id.hiveBodyLayout)).getChildCount();
    }

    /** A hive whose older visit has a second body, so the structure shown tells the visits apart. */
    private static Hive twoVisits(int id) {
        Hive hive = TestData.hive(id, 3, 10);
        // Visit 1 gains a 1/2 body, so visit 0 shows one body row and visit 1 shows two.
        hive.visits.get(1).bodies.add(new HiveBody(HiveBodyType.TYPE_1_BY_2));
        return hive;
    }

    @Test
    public void hiveScreenOpensOnStructurePagesAndLogsOpen() throws Exception {
        TestData.store(twoVisits(5));

        NHiveActivity screen = start(NHiveActivity.class, 5);

        // The title is the hiveNo string followed directly by the id.
        assertEquals(screen.getString(R.string.hiveNo) + 5, screen.getTitle().toString());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(screen.getString(R.string.rezumat), tabs.getTabAt(2).getText().toString());
        // One body row, so visit 0 is shown on opening.
        assertEquals(1, bodies(screen).getAdapter().getItemCount());
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(screen).getLoggedEvents();
        // The last logged event is the hive being opened, with the id as "hiveid:5".
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("open_hive", last.first);
        assertEquals("hiveid:5", last.second.getString(FirebaseAnalytics.Param.ITEM_ID));
    }

    @Test
    public void visitsDrawerChoosesTheVisitShown() throws Exception {
        TestData.store(twoVisits(6));
        NHiveActivity screen = start(NHiveActivity.class, 6);
        ListView drawer = screen.findViewById(R.id.left_drawer_list);
        assertEquals(2, drawer.getAdapter().getCount());

        // Choosing drawer row 1 shows the visit with two bodies.
        drawer.performItemClick(null, 1, 1);
        idle();

        assertEquals(2, bodies(screen).getAdapter().getItemCount());
    }

    @Test
    public void todaysVisitAddedKeepsTheChosenVisitShown() throws Exception {
        TestData.store(twoVisits(13));
        NHiveActivity screen = start(NHiveActivity.class, 13);
        ((ListView) screen.findViewById(R.id.left_drawer_list)).performItemClick(null, 1, 1);
        ViewPager pager = screen.findViewById(R.id.container);
        pager.setCurrentItem(1);
        idle();
        // The floating button is pressed on page 1 after visit 1 was chosen; back on page 0 and
        // after refresh, two rows show, so the chosen visit stays shown.
        screen.findViewById(R.id.fab).performClick();
        pager.setCurrentItem(0);
        idle();
        screen.refresh(null, null);
        assertEquals(2, bodies(screen).getAdapter().getItemCount());
    }

    @Test
    public void draggingABodyReordersTheVisitShown() throws Exception {
        TestData.store(twoVisits(14));
        NHiveActivity screen = start(NHiveActivity.class, 14);
        ((ListView) screen.findViewById(R.id.left_drawer_list)).performItemClick(null, 1, 1);
        idle();
        RecyclerView list = bodies(screen);
        // ItemTouchHelper keeps its callback in the private mCallback field; the helper is itself
        // the list's first item decoration.
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        RecyclerView.ViewHolder top = list.getChildViewHolder(list.getChildAt(0));
        // onMove then clearView, as a finished drag does; afterwards visit 1's first body must be
        // the 1/2 body in storage.
        drag.onMove(list, top, list.getChildViewHolder(list.getChildAt(1)));
        drag.clearView(list, top);

        assertNotNull(TestData.stored(14, h -> h.visits.size() == 2
                && h.visits.get(1).bodies.get(0).hiveBodyType == HiveBodyType.TYPE_1_BY_2));
    }

    @Test
    public void activitiesPageRecordsTodaysOperation() throws Exception {
        TestData.store(TestData.hive(8, 3));
        NHiveActivity screen = start(NHiveActivity.class, 8);
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        // The groups list is laid out 2000 by 200 so its first row exists to be tapped.
        RecyclerView groups = screen.findViewById(R.id.listActivitiesGroups);
        groups.measure(0, 0);
        groups.layout(0, 0, 2000, 200);
        groups.getChildAt(0).findViewById(R.id.btnItem).performClick();
        ListView operations = screen.findViewById(R.id.listActivities);
        // Tapping the first group's button shows its operations list.
        assertEquals(View.VISIBLE, operations.getVisibility());

        // Row 0 is built straight from the adapter; checking its box records the operation,
        // expected to be the queen-seen one.
        View queenSeen = operations.getAdapter().getView(0, null, operations);
        ((CheckBox) queenSeen.findViewById(R.id.checkbox_operation)).setChecked(true);

        String name = screen.getString(R.string.queen_seen);
        // The stored hive gains a second visit for today, which holds the single performed
        // operation.
        Hive stored = TestData.stored(8, h -> h.visits.size() == 2);
        assertNotNull(stored);
        HiveVisit today = HiveUtils.getTodayVisit(stored);
        assertEquals(1, today.operations.size());
        assertEquals(name, today.operations.get(0).operationName);
        assertTrue(today.operations.get(0).performed);
    }

    @Test
    public void summaryPageSavesGeneralCharacteristicsAndProduction() throws Exception {
        TestData.store(TestData.hive(9, 3));
        NHiveActivity screen = start(NHiveActivity.class, 9);
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(2);
        idle();

        ((EditText) screen.findViewById(R.id.txtProductionThisYear)).setText("12345678901");
        ((EditText) screen.findViewById(R.id.txtProductionThisYear)).setText("25");
        // An eleven-digit text, larger than an int holds, is typed first; only the later 25 is
        // checked, stored under the current year.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        assertNotNull(TestData.stored(9, h -> Integer.valueOf(25).equals(h.production.get(year))));

        ((EditText) screen.findViewById(R.id.txtGeneralCharacteristics)).setText("calm bees");
        // The characteristics text is stored as typed.
        assertNotNull(TestData.stored(9, h -> "calm bees".equals(h.generalCharacteristics)));
    }

    @Test
    public void bodyAddedThenEditedAndRemovedShowsOnThePageAtOnce() throws Exception {
        TestData.store(TestData.hive(10, 3));
        NHiveActivity screen = start(NHiveActivity.class, 10);

        // On the structure page the floating button opens the dialog tagged "add body".
        screen.findViewById(R.id.fab).performClick();
        idle();
        DialogFragment addBody = (DialogFragment) screen.getFragmentManager().findFragmentByTag("add body");
        // The 1/2 size is chosen before OK.
        addBody.getView().findViewById(R.id.txtBodysSize1pe2).performClick();
        addBody.getView().findViewById(R.id.btnOk).performClick();
        idle();

        Hive stored = TestData.stored(10, h -> h.visits.size() == 2);
        assertNotNull(stored);
        List<HiveBody> todayBodies = HiveUtils.getTodayVisit(stored).bodies;
        // Today's visit gets a second body of the chosen type, and a body editor tagged "add
        // frame" opens straight after.
        assertEquals(2, todayBodies.size());
        assertEquals(HiveBodyType.TYPE_1_BY_2, todayBodies.get(1).hiveBodyType);
        assertTrue(screen.getFragmentManager().findFragmentByTag("add frame") instanceof EditBodyDialog);
        assertEquals(2, bodies(screen).getAdapter().getItemCount());

        View editBody = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("add frame")).getView();
        // Two frames are added before OK; the first row then shows two frames.
        editBody.findViewById(R.id.fabAddFrame).performClick();
        editBody.findViewById(R.id.fabAddFrame).performClick();
        editBody.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(2, frames(screen, 0));

        // Removing from row 0 asks in a dialog tagged "remove Body"; after it one row is left,
        // showing four frames.
        bodies(screen).getChildAt(0).findViewById(R.id.imgRemoveBody).performClick();
        idle();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("remove Body")).getView().findViewById(R.id.txtOk).performClick();
        idle();
        assertEquals(1, bodies(screen).getChildCount());
        assertEquals(4, frames(screen, 0));
    }

    @Test
    public void frameEditCancelledKeepsTheFrameTypes() throws Exception {
        TestData.store(TestData.hive(13, 3));
        NHiveActivity screen = start(NHiveActivity.class, 13);
        EditFrameDialog dialog = new EditFrameDialog();
        Bundle args = new Bundle();
        args.putInt("hiveIdKey", 13);
        dialog.setArguments(args);
        // The dialog gets the hive id through its arguments, the same key the screens use.
        dialog.show(screen.getFragmentManager(), "edit frame");
        idle();
        dialog.getView().findViewById(R.id.layoutPastura).performClick();
        // A frame type is chosen and then cancelled, so the in-memory hive's first frame must
        // still have no types.
        dialog.getView().findViewById(R.id.txtCancel).performClick();

        assertTrue(HivesManager.getInstance().getHive(13).getLastVisit().bodies.get(0).frames.get(0).types.isEmpty());
    }

    @Test
    public void hiveEditorMenuAddsBody() throws Exception {
        TestData.store(TestData.hive(11, 3));
        HiveEditorActivity screen = start(HiveEditorActivity.class, 11);

        // Adding a body from the editor's menu opens the same "add body" dialog, confirmed here
        // with its default choice.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_body));
        idle();
        DialogFragment addBody = (DialogFragment) screen.getFragmentManager().findFragmentByTag("add body");
        addBody.getView().findViewById(R.id.btnOk).performClick();
        idle();

        Hive stored = TestData.stored(11, h -> h.visits.size() == 2);
        assertNotNull(stored);
        assertEquals(2, HiveUtils.getTodayVisit(stored).bodies.size());
        // Today's visit holds two bodies and the dialog is gone after OK.
        assertNull(screen.getFragmentManager().findFragmentByTag("add body"));
    }

    @Test
    public void chartsShowSensorDataInTimeOrder() throws Exception {
        Hive hive = TestData.hive(12, 3);
        // Readings are added out of time order, keyed by their first value: 3,000,000 then
        // 1,000,000 then 2,000,000.
        hive.sensorDataSet.add(new SensorData(3_000_000L, 30f, 60f, 42f));
        hive.sensorDataSet.add(new SensorData(1_000_000L, 10f, 40f, 40f));
        hive.sensorDataSet.add(new SensorData(2_000_000L, 20f, 50f, 41f));
        TestData.store(hive);

        ChartsHiveActivity screen = start(ChartsHiveActivity.class, 12);

        // The rows follow the charts array: weight takes each reading's last value, temperature
        // its second and humidity its third, each sorted by time, so the 1,000,000 reading comes
        // first with 40, 10 and 40.
        float[][] expected = {{40f, 41f, 42f}, {10f, 20f, 30f}, {40f, 50f, 60f}};
        int[] charts = {R.id.weightChart, R.id.temperatureChart, R.id.humidityChart};
        for (int c = 0; c < charts.length; c++) {
            LineData data = ((LineChart) screen.findViewById(charts[c])).getData();
            assertEquals(3, data.getXVals().size());
            List<Entry> entries = data.getDataSets().get(0).getEntries();
            for (int i = 0; i < 3; i++) {
                assertEquals(expected[c][i], entries.get(i).getVal(), 0f);
                // Each entry's x index matches its position after sorting.
                assertEquals(i, entries.get(i).getXIndex());
            }
        }
    }
}
