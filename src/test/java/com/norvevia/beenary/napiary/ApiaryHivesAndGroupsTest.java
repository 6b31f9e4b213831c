/*
 * Robolectric tests that drive the apiary screen as a user would: each test stores hives and
 * groups through TestData, launches the app through the setup screen into the apiary activity,
 * then taps the drawer of groups, the hives list, popup menus and dialogs. Each test checks both
 * what is shown and what the repositories hold afterwards. The private helpers measure and lay out
 * lists at fixed sizes so their child rows exist, and they idle the main looper after each action
 * so queued work runs before any assertion. The controller field keeps the launched activity so a
 * test can pause, resume or recreate that same screen.
 */
package com.norvevia.beenary.napiary;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.norvevia.beenary.R;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.apiary.HivesOverviewFragment;
import com.norvevia.beenary.apiary.SyncHiveDialog;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.napiary.centralview.MiscActivityCentralViewProvider;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;
import com.norvevia.beenary.persistence.HiveDAO;
import com.norvevia.beenary.persistence.HivesGroupsRepository;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.setup.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.norvevia.beenary.TestData.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apiary screen's hives and groups: drawer, rows, adding, editing and removing them. */
@RunWith(RobolectricTestRunner.class)
public class ApiaryHivesAndGroupsTest {

    /**
     * Set by launch(); tests use it to pause, resume or recreate the same apiary activity
     * instance.
     */
    private ActivityController<ApiaryActivity> controller;

    @Before
    public void noSupportReminder() {
        // Runs before every test, ahead of any storing or launching the test does.
        TestData.noSupportReminder();
    }

    /** Hive 3 has a visit due since yesterday, hive 5 is in the group "Row A". */
    private static void storeUrgentHiveAndGroup() throws Exception {
        Hive due = TestData.hive(3, 10);
        // Moves the first visit's next visit one day back (86,400,000 ms before now), so hive 3 is
        // past due and is the only hive the tests expect under urgent visits.
        due.visits.get(0).nextVisit = new Date(System.currentTimeMillis() - 86400000L);
        TestData.store(due, TestData.hive(5, 4));
        // The group holds only hive 5, and it is saved through the repository before launch so the
        // screen loads it from storage.
        SimpleHivesGroup rowA = new SimpleHivesGroup("100", "Row A");
        rowA.hivesIds.add(5);
        new HivesGroupsRepository(context()).saveHivesGroups(new ArrayList<>(Arrays.asList(rowA)));
    }

    /** Starts the app from the launcher, as Start.launch(), keeping the apiary screen's controller. */
    private ApiaryActivity launch() {
        // setup() runs create, start and resume on the setup screen.
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        shadowOf(setup.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Idling the looper for a simulated second lets the setup screen's posted work start the
        // next activity, whose intent is read here and used to build the apiary screen, so the
        // apiary starts with what the setup screen handed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(setup).getNextStartedActivity();
        controller = Robolectric.buildActivity(ApiaryActivity.class, next).setup();
        // A final idle lets work posted during setup run before the test inspects the screen.
        return idle(controller.get());
    }

    /**
     * Runs every task queued on the main looper and returns its argument unchanged, so it can be
     * chained, as in idle(dialog) after a click.
     */
    private static <T> T idle(T any) {
        shadowOf(Looper.getMainLooper()).idle();
        return any;
    }

    private static ListView drawer(Activity screen) {
        ListView list = screen.findViewById(R.id.apiariesList);
        // Robolectric does no layout by itself; an exact 600 by 1200 measure and layout makes the
        // ListView create its child rows, which getChildAt needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list;
    }

    private static String drawerRow(Activity screen, int position) {
        // position is a child index, and it matches the adapter position only while every row fits
        // in the 1200 pixels without scrolling.
        return ((TextView) drawer(screen).getChildAt(position).findViewById(R.id.txtGroupName)).getText().toString();
    }

    private static void chooseGroup(Activity screen, int position) {
        // Passing a null view with id equal to position fires the list's item click listener as a
        // tap would.
        drawer(screen).performItemClick(null, position, position);
        idle(screen);
    }

    private static RecyclerView hivesList(Activity screen) {
        RecyclerView hives = screen.findViewById(R.id.hivesList);
        // Same reason as in drawer: a 720 by 2400 layout creates the hive rows that getChildAt
        // reads.
        hives.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        hives.layout(0, 0, 720, 2400);
        return hives;
    }

    private static List<Integer> shownHives(Activity screen) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's items rather than the rows, so it reports every hive in adapter
        // order, including any not on screen.
        for (Hive hive : ((HivesListAdapter) hivesList(screen).getAdapter()).getItems()) ids.add(hive.id);
        return ids;
    }

    /** Chooses the item of the popup menu on screen, as a tap on it does. */
    private static void choosePopupItem(int itemId) {
        // Takes the latest popup window, the one opened by the options icon just tapped;
        // TestData.listIn finds the ListView inside its content.
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        ListView items = TestData.listIn(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, i);
        // Every item whose id matches is clicked; if none matches, nothing is chosen and the
        // looper is idled anyway.
        idle(popup);
    }

    private static Dialog okWith(int fieldId, String text) {
        // Acts on the newest dialog, so that dialog must already be open before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        // Returns the dialog so tests can check whether it stayed open, which is how refused input
        // shows.
        dialog.findViewById(R.id.txtOk).performClick();
        return idle(dialog);
    }

    private static void chooseType(HiveType type) {
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerHiveTypes)).setSelection(type.ordinal());
        // Relies on the spinner entries following the HiveType declaration order; the type is
        // passed to idle only to reuse the helper.
        idle(type);
    }

    private static boolean addHiveShown(Activity screen) {
        // Reads the add-hive item in the toolbar menu; the tests expect it hidden while a user
        // group is shown.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add_hive).isVisible();
    }

    /**
     * Each group is read back from the repository, not the screen, as its name followed directly
     * by its hive ids, e.g. "Row A[5]".
     */
    private static List<String> storedGroups() {
        List<String> names = new ArrayList<>();
        for (SimpleHivesGroup group : new HivesGroupsRepository(context()).loadHivesGroups())
            names.add(group.getName() + group.hivesIds);
        return names;
    }

    private static List<Integer> storedHives() {
        List<Integer> ids = new ArrayList<>();
        for (Hive hive : new HiveDAO(context()).loadAllHives()) ids.add(hive.id);
        // Sorted ascending so that the comparison with a fixed list does not depend on the order
        // the DAO loads in.
        ids.sort(null);
        return ids;
    }

    @Test
    public void drawerListsUrgentApiaryAndUserGroupsAndChoosingOneShowsItsHives() throws Exception {
        storeUrgentHiveAndGroup();
        ApiaryActivity screen = launch();

        // Three rows: urgent visits, own apiary, then the single user group.
        assertEquals(3, drawer(screen).getAdapter().getCount());
        assertEquals(screen.getString(R.string.urgent_visits), drawerRow(screen, 0));
        assertEquals(screen.getString(R.string.own_apiary), drawerRow(screen, 1));
        assertEquals("Row A", drawerRow(screen, 2));
        // Urgent visits is chosen at launch, showing only hive 3, whose visit is past due.
        assertEquals(screen.getString(R.string.urgent_visits), screen.getTitle().toString());
        assertEquals(Arrays.asList(3), shownHives(screen));

        chooseGroup(screen, 2);
        assertEquals("Row A", screen.getTitle().toString());
        assertEquals(Arrays.asList(5), shownHives(screen));
        // The add-hive item is hidden inside a user group and shown again on the own apiary, which
        // lists both hives.
        assertFalse(addHiveShown(screen));

        chooseGroup(screen, 1);
        assertEquals(screen.getString(R.string.own_apiary), screen.getTitle().toString());
        assertEquals(Arrays.asList(3, 5), shownHives(screen));
        assertTrue(addHiveShown(screen));
    }

    @Test
    public void hiveRowShowsNumberTintQueenFlagsAndChartOfLatestVisits() throws Exception {
        Hive hive = TestData.hive(4, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        // Weights run 50, 49, down to 39 along the visit list, so visit 0 weighs 50 and each chart
        // value can be traced to its visit.
        for (int i = 0; i < hive.visits.size(); i++) hive.visits.get(i).manualWeight = 50 - i;
        HiveVisit latest = hive.visits.get(0);
        // Next visit five days ahead; with the two statuses below, the row is expected to show two
        // flags.
        latest.nextVisit = new Date(System.currentTimeMillis() + 5 * 86400000L);
        latest.generalStatuses.add(HiveVisit.GENERAL_STATUS_TYPE.FARA_MATCA);
        latest.generalStatuses.add(HiveVisit.GENERAL_STATUS_TYPE.ARE_BOTCI);
        hive.yearOfTheLastQueenChange = 2023;
        TestData.store(hive);

        View row = hivesList(launch()).getChildAt(0);

        assertEquals("4", ((TextView) row.findViewById(R.id.hive_number)).getText().toString());
        ViewGroup miniHive = row.findViewById(R.id.miniHiveView);
        assertEquals(R.drawable.stup__capac_galben, shadowOf(miniHive.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.matca_rosu, shadowOf(((ImageView) row.findViewById(R.id.queen)).getDrawable()).getCreatedFromResId());
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.rvHiveFlags)).getAdapter().getItemCount());
        LineData chart = ((LineChart) row.findViewById(R.id.weightChart)).getData();
        // Only ten of the twelve visits are charted: the latest visit's date is the last label at
        // index 9, and its entry has x index 9 and value 50, so visit 0 is plotted rightmost.
        assertEquals(10, chart.getXVals().size());
        assertEquals(new SimpleDateFormat("dd MMM").format(latest.date), chart.getXVals().get(9));
        Entry newest = chart.getDataSets().get(0).getEntries().get(9);
        assertEquals(9, newest.getXIndex());
        assertEquals(50f, newest.getVal(), 0f);
    }

    @Test
    public void addHiveProposesNumberAndTypeAndSavesTheHive() throws Exception {
        Hive one = TestData.hive(1, 3), two = TestData.hive(2, 3);
        // Both stored hives are Warre, so the type the dialog proposes can be traced to them.
        one.type = two.type = HiveType.WARRE;
        TestData.store(one, two);
        ApiaryActivity screen = launch();
        assertTrue(addHiveShown(screen));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_hive));
        idle(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With hives 1 and 2 stored, the dialog proposes the number 3 and the Warre type the two
        // share.
        assertEquals("3", ((EditText) dialog.findViewById(R.id.txt_hive_number)).getText().toString());
        assertEquals(HiveType.WARRE.ordinal(), ((Spinner) dialog.findViewById(R.id.spinnerHiveTypes)).getSelectedItemPosition());
        chooseType(HiveType.GENERIC_8);
        // The type is changed to GENERIC_8 before OK, so the stored hive shows the choice was
        // taken from the spinner.
        okWith(R.id.txt_hive_number, "3");

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(1, 2, 3), shownHives(screen));
        Hive saved = TestData.stored(3, h -> h.type == HiveType.GENERIC_8);
        assertNotNull(saved);
        assertEquals(1, saved.visits.size());
        // The new hive has one visit whose first body has 300 / 37 frames, which integer division
        // makes 8.
        assertEquals(300 / 37, saved.visits.get(0).bodies.get(0).frames.size());
    }

    @Test
    public void addHiveRefusesEmptyDuplicateOrUnparsableNumberAndAFullApiary() throws Exception {
        TestData.store(TestData.hive(1, 3), TestData.hive(2, 3));
        ApiaryActivity screen = launch();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_hive));
        idle(screen);

        // An empty number, a number already used by a stored hive, and text that is not a whole
        // number; each keeps the dialog open with the same toast.
        for (String number : new String[]{"", "2", "1x"}) {
            // Clearing toasts before each attempt makes the check see a toast from that attempt
            // only.
            ShadowToast.reset();
            assertTrue(okWith(R.id.txt_hive_number, number).isShowing());
            assertEquals(screen.getString(R.string.invalid_hive_number), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList(1, 2), shownHives(screen));

        // Ids 100 through 1098 add 999 hives to the manager's in-memory list without storing them,
        // 1001 hives with the two stored.
        for (int id = 100; id < 1099; id++) HivesManager.getInstance().getAllHives().add(new Hive(id, HiveType.DADANT_10, "test"));
        // The dialog still open from before; after the refused request the latest dialog is still
        // this one, so no new dialog was opened.
        Dialog open = ShadowDialog.getLatestDialog();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_hive));
        idle(screen);
        assertEquals(screen.getString(R.string.max_hive_number_reached), ShadowToast.getTextOfLatestToast());
        assertEquals(open, ShadowDialog.getLatestDialog());
    }

    @Test
    public void editHiveRenumbersItWithItsGroupsAndChangesItsType() throws Exception {
        storeUrgentHiveAndGroup();
        ApiaryActivity screen = launch();
        chooseGroup(screen, 1);
        // Set only on the in-memory hive after launch; the stored hive 8 must carry it, showing
        // the edit keeps fields the dialog does not show.
        HivesManager.getInstance().getHive(5).macAddress = "AA:01";

        // On the own apiary the hives are listed 3 then 5, so child 1 is hive 5's row.
        hivesList(screen).getChildAt(1).findViewById(R.id.imgHiveOptions).performClick();
        choosePopupItem(R.id.action_edit_hive);
        assertEquals("5", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_hive_number)).getText().toString());
        chooseType(HiveType.WARRE);
        okWith(R.id.txt_hive_number, "8");

        assertEquals(Arrays.asList(3, 8), shownHives(screen));
        // The hive is renumbered in storage too, with id 5 gone, and the group's list now holds 8.
        assertEquals(Arrays.asList(3, 8), storedHives());
        assertNotNull(TestData.stored(8, h -> h.type == HiveType.WARRE && "AA:01".equals(h.macAddress)));
        assertEquals(Arrays.asList("Row A[8]"), storedGroups());
        chooseGroup(screen, 2);
        assertEquals(Arrays.asList(8), shownHives(screen));
    }

    @Test
    public void removeHiveDeletesItAndKeepsTheChosenGroupWhenUrgentGroupGoes() throws Exception {
        storeUrgentHiveAndGroup();
        ApiaryActivity screen = launch();
        chooseGroup(screen, 1);

        // Child 0 is hive 3, the hive that made the urgent group.
        hivesList(screen).getChildAt(0).findViewById(R.id.imgHiveOptions).performClick();
        choosePopupItem(R.id.action_delete_hive);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation text names the hive by its id, 3.
        assertEquals(screen.getString(R.string.delete_hive_with_id, 3), ((TextView) dialog.findViewById(R.id.txt_view_name)).getText().toString());
        dialog.findViewById(R.id.txtOk).performClick();
        idle(dialog);

        assertEquals(Arrays.asList(5), shownHives(screen));
        assertEquals(Arrays.asList(5), storedHives());
        // Pausing and resuming rebuilds the drawer; the test expects two rows afterwards, with the
        // own apiary still chosen and showing hive 5.
        controller.pause().resume();
        idle(screen);
        assertEquals(2, drawer(screen).getAdapter().getCount());
        assertEquals(screen.getString(R.string.own_apiary), screen.getTitle().toString());
        assertEquals(Arrays.asList(5), shownHives(screen));
    }

    @Test
    public void olderAddHiveDialogRefusesAnEmptyNumber() throws Exception {
        ApiaryActivity screen = launch();
        // SyncHiveDialog is a framework DialogFragment, so it goes on getFragmentManager rather
        // than the support manager.
        new SyncHiveDialog().show(screen.getFragmentManager(), null);
        idle(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDadant10rame).performClick();

        assertTrue(okWith(R.id.txt_hive_number, "").isShowing());
        assertEquals(screen.getString(R.string.invalid_hive_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hivesOverviewOfSectionOneShowsHivesWithScales() throws Exception {
        storeUrgentHiveAndGroup();
        ApiaryActivity screen = launch();
        HivesManager.getInstance().getHive(5).macAddress = "AA:01";
        HivesManager.getInstance().getHive(5).isSensorActive = true;
        // Added as a headless fragment for section 1 and committed at once, so its view exists on
        // the next line.
        Fragment overview = HivesOverviewFragment.newInstance(1);
        screen.getSupportFragmentManager().beginTransaction().add(overview, null).commitNow();

        RecyclerView list = overview.getView().findViewById(R.id.recyclerView);
        // Only hive 5, given a MAC address and an active sensor above, is listed.
        assertEquals(5, ((HivesListAdapter) list.getAdapter()).getItems().get(0).id);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Tapping the hive view starts an activity whose hiveIdKey extra is 5.
        list.getChildAt(0).findViewById(R.id.hive_view).performClick();
        assertEquals(5, shadowOf(screen).getNextStartedActivity().getIntExtra("hiveIdKey", 0));
    }

    @Test
    public void visitsCentralViewShowsFlagAndOperationSlots() throws Exception {
        Hive hive = TestData.hive(2, 1);
        hive.visits.get(0).generalStatuses.add(HiveVisit.GENERAL_STATUS_TYPE.FARA_MATCA);
        hive.visits.get(0).operations.add(new HiveVisitOperation("feed", true));
        // The central view is built directly for a hive with one flag and one operation, with no
        // parent view.
        View view = new MiscActivityCentralViewProvider().getCentralView(hive, launch(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 400);

        RecyclerView visits = view.findViewById(R.id.listVisitsLogRV);
        // The statuses list of the first visit row is expected to hold two children, one for the
        // flag and one for the operation.
        assertEquals(2, ((RecyclerView) visits.getChildAt(0).findViewById(R.id.listVisitsLogStatuses)).getChildCount());
    }

    @Test
    public void hivesListObserversGoWithTheFragmentsView() throws Exception {
        TestData.store(TestData.hive(4, 1));
        ApiaryActivity screen = launch();
        Fragment apiary = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Detaching destroys the fragment's view while the fragment itself stays.
        screen.getSupportFragmentManager().beginTransaction().detach(apiary).commitNow();

        // ViewModelProviders.of on the same activity returns the activity-scoped model the screen
        // already uses, so its observers can be inspected.
        ApiaryViewModel model = ViewModelProviders.of(screen, new ApiaryViewModelFactory(screen.getApplication())).get(ApiaryViewModel.class);
        // With the view gone, neither live data has observers, so both were observed against the
        // view's lifecycle.
        assertFalse(model.getCurrentHivesListLiveData().hasObservers());
        assertFalse(model.getCurrentVisibleHive().hasObservers());
        screen.getSupportFragmentManager().beginTransaction().attach(apiary).commitNow();
        // Reattaching recreates the view and observes again, so hive 4 is listed once more.
        assertEquals(Arrays.asList(4), shownHives(screen));
    }

    @Test
    public void addGroupShowsAndSavesIt() throws Exception {
        ApiaryActivity screen = launch();

        screen.findViewById(R.id.btnAddHivesGroup).performClick();
        idle(screen);
        // Spaces around the name are dropped both in the drawer and in storage, and the new group
        // holds no hives, "[]".
        Dialog dialog = okWith(R.id.txt_group_name, " Row B ");

        assertFalse(dialog.isShowing());
        assertEquals(2, drawer(screen).getAdapter().getCount());
        assertEquals("Row B", drawerRow(screen, 1));
        assertEquals(Arrays.asList("Row B[]"), storedGroups());
    }

    @Test
    public void addGroupRefusesEmptyOrDuplicateName() throws Exception {
        storeUrgentHiveAndGroup();
        ApiaryActivity screen = launch();
        screen.findViewById(R.id.btnAddHivesGroup).performClick();
        idle(screen);

        // A blank name is refused with one warning and an existing name with another; in both
        // cases the dialog stays open and storage is unchanged.
        assertTrue(okWith(R.id.txt_group_name, "  ").isShowing());
        assertEquals(screen.getString(R.string.add_group_name_warn), ShadowToast.getTextOfLatestToast());
        assertTrue(okWith(R.id.txt_group_name, "Row A").isShowing());
        assertEquals(screen.getString(R.string.invalid_group_name_warn), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Row A[5]"), storedGroups());
    }

    @Test
    public void renameShownGroupUpdatesDrawerTitleAndStorage() throws Exception {
        storeUrgentHiveAndGroup();
        ApiaryActivity screen = launch();
        // The group is chosen first so that it is the shown one and the title must follow the
        // rename.
        chooseGroup(screen, 2);

        drawer(screen).getChildAt(2).findViewById(R.id.imgEditHivesGroup).performClick();
        choosePopupItem(R.id.action_rename);
        okWith(R.id.txt_group_name, "Row Z");

        assertEquals("Row Z", drawerRow(screen, 2));
        assertEquals("Row Z", screen.getTitle().toString());
        assertEquals(Arrays.asList(5), shownHives(screen));
        assertEquals(Arrays.asList("Row Z[5]"), storedGroups());
    }

    @Test
    public void removeGroupAfterRotationRemovesIt() throws Exception {
        storeUrgentHiveAndGroup();
        ApiaryActivity screen = launch();
        chooseGroup(screen, 2);

        drawer(screen).getChildAt(2).findViewById(R.id.imgEditHivesGroup).performClick();
        choosePopupItem(R.id.action_delete);
        // The activity is recreated between choosing delete and confirming; the confirmation
        // dialog survives and still names "Row A".
        screen = idle(controller.recreate().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.delete_hives_group_with_name, "Row A"), ((TextView) dialog.findViewById(R.id.txt_view_name)).getText().toString());
        dialog.findViewById(R.id.txtOk).performClick();
        idle(dialog);

        // After the group is removed, the drawer has two rows and the title falls back to urgent
        // visits, while both hives stay stored.
        assertEquals(2, drawer(screen).getAdapter().getCount());
        assertEquals(screen.getString(R.string.urgent_visits), screen.getTitle().toString());
        assertEquals(new ArrayList<String>(), storedGroups());
        assertEquals(Arrays.asList(3, 5), storedHives());
    }
}
