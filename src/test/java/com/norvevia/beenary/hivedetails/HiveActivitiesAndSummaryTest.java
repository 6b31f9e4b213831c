/*
 * Drives the hive screen's Activities tab (page 1 of its ViewPager) and Summary tab (page 2)
 * through their real views on stored hives, then waits for the stored copy through TestData.stored
 * to check what was saved. Helpers do the plumbing: open starts the screen on a tab, laidOut gives
 * views a fixed 720 px width so that list rows exist, tapGroup switches the editors list by
 * clicking a button in the groups strip, tapNext turns a number picker by touch, and visitMenu
 * long-presses a visit row and works its popup menu. Between steps the main looper is drained with
 * idle, so that posted UI work has run before anything is read.
 */
package com.norvevia.beenary.hivedetails;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.hivedetails.tabs.nvisits.ActivitiesGroup;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveVisitOperationType;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.visit.HiveVisitOperationEditorFactory;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Activities and Summary tabs of the hive screen, on hives saved in the app's storage. */
@RunWith(RobolectricTestRunner.class)
public class HiveActivitiesAndSummaryTest {

    /**
     * The hive id goes in under the literal key "hiveIdKey". The tab is chosen after setup, and
     * idle lets the page switch settle.
     */
    private static HiveDetailsActivity open(int hiveId, int tab) {
        Intent intent = new Intent(TestData.context(), HiveDetailsActivity.class).putExtra("hiveIdKey", hiveId);
        HiveDetailsActivity screen = Robolectric.buildActivity(HiveDetailsActivity.class, intent).setup().get();
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(tab);
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T laidOut(T view) {
        // The view is measured at exactly 720 px wide and at most 4000 px tall, then laid out at
        // its measured height, so that a list creates child rows for getChildAt.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        return view;
    }

    /** Taps a group button in the strip; returns the editors list. */
    private static ListView tapGroup(HiveDetailsActivity screen, ActivitiesGroup group) {
        RecyclerView groups = screen.findViewById(R.id.listActivitiesGroups);
        groups.measure(0, 0);
        // A 4000 px wide layout binds every button of the strip. The group's ordinal is used as
        // the child index, so the strip must list groups in enum order.
        groups.layout(0, 0, 4000, 200);
        groups.getChildAt(group.ordinal()).findViewById(R.id.btnItem).performClick();
        idle();
        return laidOut((ListView) screen.findViewById(R.id.listActivities));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A tap on the number right of the picked one, and the wheel's scroll to it. */
    private static void tapNext(NumberPicker picker) {
        long t = SystemClock.uptimeMillis();
        // The touch lands five sixths of the way across the picker, at mid height; a down and an
        // up 50 ms apart make a tap rather than a drag.
        float x = picker.getWidth() * 5 / 6f, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Twenty steps of 50 ms advance the clock by 1000 ms, and computeScroll is called after
        // each step to move the wheel.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            picker.computeScroll();
        }
    }

    private static List<String> rowTexts(View row) {
        LinearLayout lines = row.findViewById(R.id.layoutListActivitiesDescription);
        List<String> texts = new ArrayList<>();
        // Every child of the description layout is cast to TextView, so each one must be a
        // TextView.
        for (int i = 0; i < lines.getChildCount(); i++) texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        return texts;
    }

    /** Long-presses the visit row; returns the ids of the popup menu's items, clicking the one given. */
    private static List<Integer> visitMenu(HiveDetailsActivity screen, int row, int click) {
        ListView visits = laidOut((ListView) screen.findViewById(R.id.listVisits));
        // The long-click listener is called directly with the laid-out row, since no real touch
        // takes place.
        visits.getOnItemLongClickListener().onItemLongClick(visits, visits.getChildAt(row), row, visits.getItemIdAtPosition(row));
        idle();
        ListView menu = TestData.listIn(latestPopup().getContentView());
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) ids.add(((MenuItem) menu.getAdapter().getItem(i)).getItemId());
        // The item is clicked only when it is present, so passing an id that is not in the menu,
        // such as 0, just lists the items.
        if (ids.contains(click)) menu.performItemClick(null, ids.indexOf(click), 0);
        idle();
        return ids;
    }

    @Test
    public void recordsTodaysOperationsOfEachKindAndListsThem() throws Exception {
        // The hive has one visit from three days ago; the operations below go into a new visit for
        // today.
        TestData.store(TestData.hive(20, 3));
        HiveDetailsActivity screen = open(20, 1);

        // tick (queen seen) and whole number (honey frames 1/1) in the general group
        ListView editors = tapGroup(screen, ActivitiesGroup.GENERAL_CHARACTERISTICS);
        ((CheckBox) editors.getChildAt(0).findViewById(R.id.checkbox_operation)).performClick();
        // Row 2 is honey frames 1/1; a single tap on the next number picks 1 and must tick its
        // box.
        View honey = editors.getChildAt(2);
        tapNext(honey.findViewById(R.id.number_picker));
        assertTrue(((CheckBox) honey.findViewById(R.id.checkbox_operation)).isChecked());

        // quantity with the decimal picker (syrup), which reopens on the quantity picked
        editors = tapGroup(screen, ActivitiesGroup.FOOD_SUPLIMENTS);
        TextView syrup = editors.getChildAt(0).findViewById(R.id.txt_quantity);
        syrup.performClick();
        // The decimal picker splits a quantity into a whole part and a tenth, so 2 and 5 read back
        // as "2.5".
        View picker = latestPopup().getContentView();
        ((NumberPicker) picker.findViewById(R.id.integerPartPicker)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.decimalPartPicker)).setValue(5);
        picker.findViewById(R.id.txtOk).performClick();
        assertEquals("2.5", syrup.getText().toString());
        // Reopening must start both wheels on the stored 2 and 5; Cancel then leaves the value
        // unchanged.
        syrup.performClick();
        picker = latestPopup().getContentView();
        assertEquals(2, ((NumberPicker) picker.findViewById(R.id.integerPartPicker)).getValue());
        assertEquals(5, ((NumberPicker) picker.findViewById(R.id.decimalPartPicker)).getValue());
        picker.findViewById(R.id.txtCancel).performClick();

        // free text
        editors = tapGroup(screen, ActivitiesGroup.SOMETHING_ELSE);
        ((EditText) editors.getChildAt(0).findViewById(R.id.txt_operation_name)).setText("smoked lightly");

        tapGroup(screen, ActivitiesGroup.SOMETHING_ELSE);
        ListView visits = laidOut((ListView) screen.findViewById(R.id.listVisits));
        assertEquals(View.VISIBLE, visits.getVisibility());
        // Today's new visit and the one from three days ago make two rows, with today's first.
        assertEquals(2, visits.getCount());
        // The lines follow the order in which the operations were recorded. Quantities are printed
        // after " - ", so the whole number 1 shows as 1.0.
        assertEquals(Arrays.asList("- " + screen.getString(R.string.queen_seen),
                "- " + screen.getString(R.string.honey_collected_frames_11) + " - 1.0",
                "- " + screen.getString(R.string.food_sirop) + " - 2.5", "- smoked lightly"), rowTexts(visits.getChildAt(0)));
        // The stored copy is awaited until today's visit has all four operations with the free
        // text last; the quantities 1 and 2.5 are then checked exactly.
        Hive stored = TestData.stored(20, h -> h.visits.size() == 2 && HiveUtils.getTodayVisit(h).operations.size() == 4
                && "smoked lightly".equals(HiveUtils.getTodayVisit(h).operations.get(3).operationName));
        assertNotNull(stored);
        List<HiveVisitOperation> done = HiveUtils.getTodayVisit(stored).operations;
        assertEquals(1f, ((HiveVisitOperationWithQuantity) done.get(1)).quantity, 0f);
        assertEquals(2.5f, ((HiveVisitOperationWithQuantity) done.get(2)).quantity, 0f);
        for (HiveVisitOperation op : done) assertTrue(op.performed);
    }

    @Test
    public void operationTypeFoundByItsName() {
        // fromValue maps the stored string to its constant.
        assertEquals(HiveVisitOperationType.QUENN_CELL_PROVIDED, HiveVisitOperationType.fromValue("queenCellProvided"));
    }

    @Test
    public void namingACustomQuantityTicksItsBox() {
        HiveVisitOperation op = new HiveVisitOperationWithQuantity("", false, 0, HiveVisitOperation.TYPE.CUSTOM_WITH_QUANTITY);
        // The editor is built on a plain activity from the operation alone, outside any hive
        // screen.
        View view = HiveVisitOperationEditorFactory.getHiveVIsitOperationEditor(Robolectric.buildActivity(android.app.Activity.class).setup().get(), op, false).getView();
        ((EditText) view.findViewById(R.id.txt_operation_name)).setText("propolis");
        // Typing a name into the empty custom operation marks both the model and the box as
        // performed.
        assertTrue(op.performed);
        assertTrue(((CheckBox) view.findViewById(R.id.checkbox_operation)).isChecked());
    }

    @Test
    public void changesAVisitsDateFromItsMenu() throws Exception {
        // The visits are three and ten days old, and row 1 is the older one.
        TestData.store(TestData.hive(21, 3, 10));
        HiveDetailsActivity screen = open(21, 1);
        Calendar visitDay = HiveUtils.getDateInPast(10);

        visitMenu(screen, 1, R.id.action_change_date);
        // The date picker dialog is looked up under the fragment tag "remove visit" and must open
        // on the visit's own day.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag("remove visit")).getDialog();
        assertEquals(visitDay.get(Calendar.YEAR), picker.getDatePicker().getYear());
        assertEquals(visitDay.get(Calendar.MONTH), picker.getDatePicker().getMonth());
        assertEquals(visitDay.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        Calendar yesterday = HiveUtils.getDateInPast(1);
        // Moving the visit to yesterday makes it newer than the three-day-old visit.
        picker.getDatePicker().updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView visits = laidOut((ListView) screen.findViewById(R.id.listVisits));
        // The moved visit now heads the list and reads as yesterday.
        assertEquals(screen.getString(R.string.yesterday), ((TextView) visits.getChildAt(0).findViewById(R.id.txtVisitDaysBefore)).getText().toString());
        // Stored visits are ordered newest first: index 0 falls after two days ago, and index 1,
        // still three days old, falls before.
        Hive stored = TestData.stored(21, h -> h.visits.get(0).date.after(HiveUtils.getDateInPast(2).getTime()));
        assertNotNull(stored);
        assertEquals(2, stored.visits.size());
        assertTrue(stored.visits.get(1).date.before(HiveUtils.getDateInPast(2).getTime()));
    }

    @Test
    public void removesAVisitButNeverTheOnlyOne() throws Exception {
        TestData.store(TestData.hive(22, 3, 10));
        HiveDetailsActivity screen = open(22, 1);

        // Row 0 is the visit from three days ago; with two visits, the menu offers both change
        // date and delete.
        List<Integer> items = visitMenu(screen, 0, R.id.action_delete);
        assertEquals(Arrays.asList(R.id.action_change_date, R.id.action_delete), items);
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("remove visit");
        dialog.getView().findViewById(R.id.txtOk).performClick();
        idle();

        // Confirming closes the dialog and leaves one row.
        assertNull(screen.getFragmentManager().findFragmentByTag("remove visit"));
        assertEquals(1, laidOut((ListView) screen.findViewById(R.id.listVisits)).getCount());
        Hive stored = TestData.stored(22, h -> h.visits.size() == 1);
        assertNotNull(stored);
        // The remaining visit is the ten-day-old one.
        assertTrue(stored.visits.get(0).date.before(HiveUtils.getDateInPast(9).getTime()));
        // With only one visit left, delete is no longer offered.
        assertEquals(Arrays.asList(R.id.action_change_date), visitMenu(screen, 0, 0));
    }

    @Test
    public void summaryIsSavedAndShownAgainOnReopening() throws Exception {
        TestData.store(TestData.hive(23, 3));
        HiveDetailsActivity screen = open(23, 2);
        // The year is read from the clock, so the production fields map to this year, one year ago
        // and two years ago.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        ((EditText) screen.findViewById(R.id.txtGeneralCharacteristics)).setText("calm, strong");
        // The one-year-ago button sets the last queen change to the previous year.
        screen.findViewById(R.id.queenBornOneYearAgo).performClick();
        ((EditText) screen.findViewById(R.id.txt_queen_origin)).setText("own swarm");
        ((EditText) screen.findViewById(R.id.txtProductionThisYear)).setText("25");
        ((EditText) screen.findViewById(R.id.txtProductionTwoYearsAgo)).setText("12");
        ((EditText) screen.findViewById(R.id.txtProductionOneYearAgo)).setText("99999999999");

        // The stored check covers every field except production one year ago, which was given
        // 99999999999.
        assertNotNull(TestData.stored(23, h -> "calm, strong".equals(h.generalCharacteristics)
                && h.yearOfTheLastQueenChange == year - 1 && "own swarm".equals(h.queenOrigin)
                && Integer.valueOf(25).equals(h.production.get(year)) && Integer.valueOf(12).equals(h.production.get(year - 2))));
        // Hives are reloaded before a fresh screen opens on the Summary tab, so the fields show
        // what was saved.
        HivesManager.getInstance().reloadHives();
        screen = open(23, 2);

        assertEquals("calm, strong", ((EditText) screen.findViewById(R.id.txtGeneralCharacteristics)).getText().toString());
        assertFalse(screen.findViewById(R.id.queenBornOneYearAgo).getBackground() instanceof ColorDrawable);
        assertTrue(screen.findViewById(R.id.queenBornCurrentYear).getBackground() instanceof ColorDrawable);
        assertEquals("own swarm", ((EditText) screen.findViewById(R.id.txt_queen_origin)).getText().toString());
        assertEquals("25", ((EditText) screen.findViewById(R.id.txtProductionThisYear)).getText().toString());
        // 99999999999 does not fit in an int, and after reopening that year's field is empty.
        assertEquals("", ((EditText) screen.findViewById(R.id.txtProductionOneYearAgo)).getText().toString());
        assertEquals("12", ((EditText) screen.findViewById(R.id.txtProductionTwoYearsAgo)).getText().toString());
    }
}
