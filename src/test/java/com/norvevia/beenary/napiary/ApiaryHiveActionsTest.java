/*
 * Robolectric tests for actions on the apiary screen opened by Start.launch. They cover the
 * hive-row popups for options, group membership, status flags, strength and manual weight, each
 * reached through the application shadow's latest popup window. They also cover the filter dialog
 * fragment and the support reminder whose state is a long in SharedPreferences. Outcomes are
 * checked in HivesGroupsRepository, in hives saved through TestData.stored, in HivesManager and in
 * the hive numbers shown by the laid-out list.
 */
package com.norvevia.beenary.napiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.Start;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.persistence.HivesGroupsRepository;
import com.norvevia.beenary.persistence.HivesManager;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a hive row's popups, the filter dialog and the support reminder do on the apiary screen. */
@RunWith(RobolectricTestRunner.class)
public class ApiaryHiveActionsTest {

    /**
     * The preference file and key that hold the reminder state; the tests read and write them
     * directly to set up and check each answer.
     */
    private static final String REMINDER_PREFERENCES = "com.norvevia.beenary.patreon.patreon_preferences";
    private static final String REMINDER_KEY = "com.norvevia.beenary.patreon.reminder";
    /**
     * The page a VIEW intent must open from the reminder's positive button and from the support
     * button.
     */
    private static final String SUPPORT_PAGE = "https://creator-page.example/supporter?fan_landing=true";

    private static void setReminder(long value) {
        // commit writes synchronously, so the value is in place before the next launch reads it.
        TestData.context().getSharedPreferences(REMINDER_PREFERENCES, 0).edit().putLong(REMINDER_KEY, value).commit();
    }

    private static long reminder() {
        // Returns 1 when nothing is stored, the same value the third reminder case sets
        // explicitly.
        return TestData.context().getSharedPreferences(REMINDER_PREFERENCES, 0).getLong(REMINDER_KEY, 1);
    }

    private static Activity launch(Hive... hives) throws Exception {
        // The reminder state is set before hives are stored and the app starts, so the reminder is
        // in TestData's preset state at launch.
        TestData.noSupportReminder();
        TestData.store(hives);
        return Start.launch();
    }

    private static RecyclerView hivesList(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.hivesList);
        // The list is measured and laid out at 1000 by 4000 so rows exist as child views to read
        // or tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(Activity screen, int index) {
        // Returns the index-th child in layout order, counted from the top of the unscrolled list.
        return hivesList(screen).getChildAt(index);
    }

    private static List<String> shownHives(Activity screen) {
        List<String> ids = new ArrayList<>();
        RecyclerView list = hivesList(screen);
        for (int i = 0; i < list.getChildCount(); i++)
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.hive_number)).getText().toString());
        return ids;
    }

    private static Application app() {
        return (Application) TestData.context();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Taps the item of the popup menu now showing whose title is the given text. */
    private static void choose(String title) {
        // Items are matched by their toString text. performItemClick with a null view runs the
        // menu's item listener, and idling lets its effects finish. A missing title fails with an
        // AssertionError naming it.
        ListView menu = TestData.listIn(latestPopup().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    // Job 9
    @Test
    public void hiveGoesIntoGroupAndOutFromOptionsPopup() throws Exception {
        SimpleHivesGroup queens = new SimpleHivesGroup("g1", "Queens");
        // The group is saved before launch so the options popup offers it as an item.
        new HivesGroupsRepository(TestData.context()).saveHivesGroups(new ArrayList<>(Collections.singletonList(queens)));
        Activity screen = launch(TestData.hive(7, 2));

        row(screen, 0).findViewById(R.id.imgHiveOptions).performClick();
        choose("Queens");
        assertEquals(Collections.singletonList(7), new HivesGroupsRepository(TestData.context()).loadHivesGroups().get(0).hivesIds);

        ListView groups = screen.findViewById(R.id.apiariesList);
        // Item 1 of the apiaries list selects the Queens group, as the new title and the single
        // row for hive 7 show.
        groups.performItemClick(null, 1, 1);
        assertEquals("Queens", screen.getTitle().toString());
        assertEquals(Collections.singletonList("7"), shownHives(screen));

        row(screen, 0).findViewById(R.id.imgHiveOptions).performClick();
        // Choosing the group again toggles membership off, which empties both the saved group and
        // the filtered list.
        choose("Queens");
        assertTrue(new HivesGroupsRepository(TestData.context()).loadHivesGroups().get(0).hivesIds.isEmpty());
        assertTrue(shownHives(screen).isEmpty());
    }

    // Job 10
    @Test
    public void flagsPopupTogglesStatusOnTodaysVisit() throws Exception {
        Activity screen = launch(TestData.hive(5, 3));
        String queenless = screen.getString(R.string.fara_matca);

        row(screen, 0).findViewById(R.id.imgFlags).performClick();
        choose(queenless);
        // The flag is written to a new visit dated today, so the stored hive gains a second visit.
        Hive saved = TestData.stored(5, h -> h.visits.size() == 2);
        assertTrue(HiveUtils.hiveVisitWasToday(saved.getLastVisit()));
        assertTrue(saved.getLastVisit().generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.FARA_MATCA));
        RecyclerView flags = row(screen, 0).findViewById(R.id.rvHiveFlags);
        assertEquals(1, flags.getAdapter().getItemCount());

        row(screen, 0).findViewById(R.id.imgFlags).performClick();
        // The second toggle removes the status from that same visit: the count stays at two and
        // the flags list empties.
        choose(queenless);
        assertNotNull(TestData.stored(5, h -> h.visits.size() == 2 && h.getLastVisit().generalStatuses.isEmpty()));
        flags = row(screen, 0).findViewById(R.id.rvHiveFlags);
        assertEquals(0, flags.getAdapter().getItemCount());
    }

    // Job 11
    @Test
    public void strengthPopupSavesOnOkOnly() throws Exception {
        Activity screen = launch(TestData.hive(4, 1));

        row(screen, 0).findViewById(R.id.strength).performClick();
        PopupWindow popup = latestPopup();
        ((SeekBar) popup.getContentView().findViewById(R.id.strengthSeekBar)).setProgress(8);
        // The label follows the seek bar's progress, 8 giving the strength_8 text.
        assertEquals(screen.getString(R.string.strength_8), ((TextView) popup.getContentView().findViewById(R.id.strengthAsString)).getText().toString());
        popup.getContentView().findViewById(R.id.txtOk).performClick();
        assertFalse(popup.isShowing());
        assertNotNull(TestData.stored(4, h -> h.visits.size() == 2 && h.getLastVisit().strength == 8));

        row(screen, 0).findViewById(R.id.strength).performClick();
        popup = latestPopup();
        SeekBar seekBar = popup.getContentView().findViewById(R.id.strengthSeekBar);
        assertEquals(8, seekBar.getProgress());
        // Moving the bar to 3 and cancelling must leave strength 8 in both HivesManager and the
        // saved hive.
        seekBar.setProgress(3);
        popup.getContentView().findViewById(R.id.txtCancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(8, HivesManager.getInstance().getHive(4).getLastVisit().strength);
        assertNotNull(TestData.stored(4, h -> h.getLastVisit().strength == 8));
    }

    // Job 12
    @Test
    public void manualWeightFromDecimalPicker() throws Exception {
        Hive hive = TestData.hive(3, 2);
        hive.visits.get(0).manualWeight = 30.5f;
        Activity screen = launch(hive);

        row(screen, 0).findViewById(R.id.imgHiveOptions).performClick();
        choose(screen.getString(R.string.action_manual_weight));
        View picker = latestPopup().getContentView();
        NumberPicker integerPart = picker.findViewById(R.id.integerPartPicker);
        NumberPicker decimalPart = picker.findViewById(R.id.decimalPartPicker);
        // The stored 30.5 is split into an integer picker at 30 and a one-digit decimal picker at
        // 5; OK with 42 and 7 saves 42.7 on a visit dated today.
        assertEquals(30, integerPart.getValue());
        assertEquals(5, decimalPart.getValue());
        integerPart.setValue(42);
        decimalPart.setValue(7);
        picker.findViewById(R.id.txtOk).performClick();

        Hive saved = TestData.stored(3, h -> h.visits.size() == 2);
        assertTrue(HiveUtils.hiveVisitWasToday(saved.getLastVisit()));
        assertEquals(42.7f, saved.getLastVisit().manualWeight, 0.001f);
        assertFalse(latestPopup().isShowing());
    }

    /** Opens the filter dialog, ticks the rows with these titles and taps OK or, with no titles, Reset. */
    private static void filter(Activity screen, String... titles) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_filters));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("filter hive")).getView();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 8000);
        for (String title : titles)
            for (int i = 0; i < rows.getChildCount(); i++)
                if (((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title))
                    rows.getChildAt(i).performClick();
        // With no titles the dialog's txtCancel button is tapped, which the callers use as Reset.
        dialog.findViewById(titles.length > 0 ? R.id.txtOk : R.id.txtCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter fragment must be gone after either button, so the next call can open a fresh
        // one.
        assertNull(screen.getFragmentManager().findFragmentByTag("filter hive"));
    }

    // Job 13
    @Test
    public void filtersByStatusAndQueenYearThenReset() throws Exception {
        Hive queenless = TestData.hive(1, 2);
        // Hive 1 gets the queenless status, hive 2 a queen change this year, and hive 3 neither,
        // so each filter should leave exactly one hive.
        queenless.visits.get(0).generalStatuses.add(HiveVisit.GENERAL_STATUS_TYPE.FARA_MATCA);
        Hive newQueen = TestData.hive(2, 2);
        newQueen.yearOfTheLastQueenChange = Calendar.getInstance().get(Calendar.YEAR);
        Activity screen = launch(queenless, newQueen, TestData.hive(3, 2));
        assertEquals(java.util.Arrays.asList("1", "2", "3"), shownHives(screen));

        filter(screen, screen.getString(R.string.fara_matca));
        assertEquals(Collections.singletonList("1"), shownHives(screen));

        filter(screen);
        assertEquals(java.util.Arrays.asList("1", "2", "3"), shownHives(screen));

        filter(screen, screen.getString(R.string.this_year));
        assertEquals(Collections.singletonList("2"), shownHives(screen));

        filter(screen);
        assertEquals(java.util.Arrays.asList("1", "2", "3"), shownHives(screen));
    }

    /** Answers the support reminder shown at the screen's start with the given button. */
    private static void answerReminder(int button) throws Exception {
        TestData.store(TestData.hive(1, 2));
        Start.launch();
        // The reminder is read as the latest shown dialog and must be an AlertDialog for its
        // buttons to be tapped.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void assertSupportPageOpened() {
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SUPPORT_PAGE, page.getDataString());
    }

    // Job 14
    @Test
    public void supportReminderAnswersAndSupportButton() throws Exception {
        // A first start finds no answer stored: the reminder is due.
        long before = System.currentTimeMillis();
        // The negative answer stores the current time, which must fall between before and after
        // the tap, and opens no page.
        answerReminder(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reminder() >= before && reminder() <= System.currentTimeMillis());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A stored time 15 days back, 1,296,000,000 ms, makes the reminder show again; the neutral
        // answer then stores 0.
        setReminder(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);
        answerReminder(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, reminder());

        setReminder(1);
        // The positive answer opens the support page and also stores 0.
        answerReminder(DialogInterface.BUTTON_POSITIVE);
        assertSupportPageOpened();
        assertEquals(0, reminder());

        // With 0 stored, a new launch shows no reminder, while the screen's support button still
        // opens the page.
        Activity screen = Start.launch();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.btnPatreonSupport).performClick();
        assertSupportPageOpened();
    }
}
