/*
 * Exercises the bulk visit of a hive group, started from the options popup of that group's row in
 * the apiary screen's drawer list. group, launch and groupOption are public so that other tests
 * can reuse them to store a group, start the app and click a popup item. bulkVisit builds on
 * groupOption: it opens the bulk fragment, picks the first activities group, ticks operations by
 * their list position and then dismisses the fragment. The tests read each hive back from
 * HivesManager and from storage, checking that every hive of the group, and no other, gets its own
 * operations on today's visit.
 */
package com.norvevia.beenary.hivedetails;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.Start;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.hivedetails.model.HivesGroupBulkOperationViewModel;
import com.norvevia.beenary.hivedetails.model.HivesGroupsBulkOperationViewModelFactory;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveVisitOperationsUtil;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HivesGroupBulkOperationFragment;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.napiary.HivesGroup;
import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.norvevia.beenary.persistence.HivesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's group options popup: a bulk visit on the group's hives. */
@RunWith(RobolectricTestRunner.class)
public class BulkVisitTest {

    /** Stores a group of the hives, as the drawer's add-group dialog does. */
    public static void group(String name, Integer... hiveIds) {
        // The name is passed for both constructor arguments, and the group holds only hive ids.
        SimpleHivesGroup group = new SimpleHivesGroup(name, name);
        group.hivesIds.addAll(Arrays.asList(hiveIds));
        HivesManager.getInstance().getHivesGroups();
        HivesManager.getInstance().addHiveGroup(group);
    }

    /** Starts the app, its support reminder answered, and returns the apiary screen. */
    public static AppCompatActivity launch() {
        TestData.noSupportReminder();
        return (AppCompatActivity) Start.launch();
    }

    /** Opens the options popup of the named group's drawer row and clicks the item. */
    public static void groupOption(Activity apiary, String name, int itemId) {
        ListView groups = apiary.findViewById(R.id.apiariesList);
        // The scan has no bound, so the named group must be in the list; names are compared
        // exactly.
        int position = 0;
        while (!name.equals(((HivesGroup) groups.getAdapter().getItem(position)).getName())) position++;
        // getView with a null convert view builds a new row, and clicking that row's edit icon
        // shows the popup.
        groups.getAdapter().getView(position, null, groups).findViewById(R.id.imgEditHivesGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup exists only once the looper has drained, so the latest popup is read
        // afterwards.
        PopupWindow popup = shadowOf(apiary.getApplication()).getLatestPopupWindow();
        ListView items = TestData.listIn(popup.getContentView());
        ListAdapter adapter = items.getAdapter();
        // Every item whose id matches is clicked, not only the first.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((android.view.MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                items.performItemClick(adapter.getView(i, null, items), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bulk visit of the group and ticks the given operations of its first activities group. */
    private static void bulkVisit(AppCompatActivity apiary, String name, int... operations) {
        groupOption(apiary, name, R.id.action_bulk_visit);
        HivesGroupBulkOperationFragment bulk = null;
        // The loop keeps the last bulk fragment it finds; if none is shown, bulk stays null and
        // the next line throws.
        for (Fragment f : apiary.getSupportFragmentManager().getFragments())
            if (f instanceof HivesGroupBulkOperationFragment) bulk = (HivesGroupBulkOperationFragment) f;
        RecyclerView activityGroups = bulk.getView().findViewById(R.id.listActivitiesGroups);
        // The strip is measured and laid out at 2000 by 300 so that its first row exists as a
        // child that can be clicked.
        activityGroups.measure(0, 0);
        activityGroups.layout(0, 0, 2000, 300);
        activityGroups.getChildAt(0).findViewById(R.id.btnItem).performClick(); // general characteristics
        shadowOf(Looper.getMainLooper()).idle();
        ListView editors = bulk.getView().findViewById(R.id.listActivities);
        // operations are row positions in the editors list; each row is built fresh with a null
        // convert view before its box is ticked.
        for (int operation : operations) {
            ((CheckBox) editors.getAdapter().getView(operation, null, editors).findViewById(R.id.checkbox_operation)).setChecked(true);
        }
        // Dismissing the fragment ends the bulk visit, and the looper is drained so that work it
        // posts runs before hives are checked.
        bulk.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HiveVisitOperation todayOperation(Hive hive, String name) {
        // Returns the first operation of today's visit with exactly that name, or null when the
        // hive has no visit today or nothing matches.
        HiveVisit today = HiveUtils.getTodayVisit(hive);
        if (today != null)
            for (HiveVisitOperation operation : today.operations)
                if (name.equals(operation.operationName)) return operation;
        return null;
    }

    @Test
    public void bulkVisitRecordsOwnOperationsOnTodaysVisitOfEveryHive() throws Exception {
        // Hive 1 already has a visit today and hive 2 only one from three days ago, so hive 1's
        // visit should be reused and hive 2 should gain a new one.
        TestData.store(TestData.hive(1, 0), TestData.hive(2, 3));
        group("Row A", 1, 2);
        AppCompatActivity apiary = launch();

        // queen seen (a tick) and honey frames 1/1 (a whole number)
        bulkVisit(apiary, "Row A", 0, 2);

        Hive one = HivesManager.getInstance().getHive(1);
        Hive two = HivesManager.getInstance().getHive(2);
        for (String name : new String[]{HiveVisitOperationsUtil.QUEEN_SEEN, HiveVisitOperationsUtil.HONEY_COLLECTED_FRAMES_11}) {
            assertNotNull(todayOperation(two, name));
            // assertNotSame requires each hive to get its own operation objects rather than one
            // shared instance.
            assertNotSame(todayOperation(one, name), todayOperation(two, name));
        }
        assertEquals(HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY, todayOperation(two, HiveVisitOperationsUtil.HONEY_COLLECTED_FRAMES_11).type);
        for (int id : new int[]{1, 2}) {
            // The stored copy is awaited until today's visit holds both operations; the visit
            // counts then come out as 1 for hive 1 and 2 for hive 2.
            Hive stored = TestData.stored(id, h -> HiveUtils.getTodayVisit(h) != null && HiveUtils.getTodayVisit(h).operations.size() == 2);
            assertNotNull("hive " + id, stored);
            assertEquals(id == 1 ? 1 : 2, stored.visits.size());
            assertTrue(todayOperation(stored, HiveVisitOperationsUtil.QUEEN_SEEN).performed);
        }
        // A copy of a custom operation must keep the same uuid.
        HiveVisitOperation custom = new HiveVisitOperation("", true, HiveVisitOperation.TYPE.CUSTOM, HiveVisitOperation.UUID_TYPE.SWARMING_SOMETHING_ELSE);
        assertEquals(custom.uuid, custom.getACopy().uuid);
    }

    @Test
    public void todaysVisitAddedForAGroupOfAHiveWithVisits() throws Exception {
        TestData.store(TestData.hive(1, 3, 10));
        SimpleHivesGroup group = new SimpleHivesGroup("Row A", "Row A");
        group.hivesIds.add(1);
        // The view model is built through its factory with an unsaved group holding hive 1, so the
        // popup is not involved.
        HivesGroupBulkOperationViewModel model = new HivesGroupsBulkOperationViewModelFactory(RuntimeEnvironment.getApplication(), group).create(HivesGroupBulkOperationViewModel.class);

        model.addTodayVisit();

        assertTrue(HiveUtils.hiveVisitWasToday(model.getCurrentHiveVisitLiveData().getValue()));
        // The hive had visits three and ten days ago, so adding today's makes three.
        assertEquals(3, HivesManager.getInstance().getHive(1).visits.size());
    }

    @Test
    public void secondBulkVisitEditsItsOwnGroup() throws Exception {
        TestData.store(TestData.hive(1, 3), TestData.hive(2, 3));
        group("Row A", 1);
        group("Row B", 2);
        AppCompatActivity apiary = launch();

        // Row A ticks position 0 and Row B position 1, which is checked here as the fresh eggs
        // operation. It must reach only hive 2, so the second bulk visit must not act on the first
        // group's hives.
        bulkVisit(apiary, "Row A", 0);
        bulkVisit(apiary, "Row B", 1);

        assertNotNull(todayOperation(HivesManager.getInstance().getHive(2), HiveVisitOperationsUtil.FRESH_EGGS));
        assertNull(todayOperation(HivesManager.getInstance().getHive(1), HiveVisitOperationsUtil.FRESH_EGGS));
    }
}
