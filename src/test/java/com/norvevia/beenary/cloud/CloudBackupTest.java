/*
 * Opens the cloud screen from the apiary menu and signs in by answering the Google sign-in request
 * directly. It then checks the backup slot list, upload, restore and the test-data button of a
 * debuggable build. The screen starts its upload and download services, but they run only through
 * runService, which builds the recorded service and waits until its progress dialog closes. setUp
 * moves the default time zone to one where it is 14 o'clock, and tearDown puts the zone back and
 * signs out of Firebase again.
 */
package com.norvevia.beenary.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.norvevia.beenary.R;
import com.norvevia.beenary.Start;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.cloud.test.MyDownloadService;
import com.norvevia.beenary.cloud.test.MyUploadService;
import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.norvevia.beenary.persistence.HiveDAO;
import com.norvevia.beenary.persistence.HivesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud screen opened from the apiary menu: Google sign-in, backup, restore and test data. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    /**
     * Captured when the test object is built, before setUp changes it, so tearDown can restore the
     * host's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Activity apiary;
    private CloudActivity cloud;

    @Before
    public void setUp() {
        // FirebaseAuth is shared across tests, so signing out gives each test a start with nobody
        // signed in.
        FirebaseAuth.getInstance().signOut();
        // Keeps the support reminder from opening, so the latest dialog the tests read is the
        // screen's own.
        TestData.noSupportReminder();
        // A zone where it is now 14 o'clock, so a 12-hour clock would show 02.
        int offset = (14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // For example, at 03 UTC the offset is (14 - 3 + 24) % 24 = 11, giving GMT+11. At 20 UTC
        // it is 18, which is above 12, giving GMT-6. Both make the local time 14 o'clock.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signInListsTheEmptySlotAndLogoutReturnsToTheSignInButton() throws Exception {
        openCloudFromApiary();
        // Before sign-in only the Google button is shown.
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.sign_in_button).getVisibility());

        signIn();

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.GONE, cloud.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.listBackupSlots).getVisibility());
        // One slot is listed, empty until a backup is made. Its data block is INVISIBLE, hidden
        // while still holding its space.
        View slot = slotRow();
        assertEquals(cloud.getString(R.string.empty_slot), text(slot, R.id.txtInfo));
        assertEquals(View.INVISIBLE, slot.findViewById(R.id.containerData).getVisibility());
        // A second look at the slots, as a screen made again takes, finds them still published.
        assertEquals(1, ViewModelProviders.of(cloud, new CloudViewModelFactory(cloud.getApplication()))
                .get(CloudViewModel.class).getLastChangesLiveData().getValue().size());

        // onOptionsItemSelected returns true for a handled item. Idling runs the sign-out's
        // follow-up before the views are checked.
        assertTrue(cloud.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout)));
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.listBackupSlots).getVisibility());
    }

    @Test
    public void backupUploadsTheHivesAndAsksBeforeOverwriting() throws Exception {
        // Two hives, with a visit two days ago and five days ago respectively.
        TestData.store(TestData.hive(1, 2), TestData.hive(2, 5));
        HivesManager.getInstance().getHivesGroups();
        HivesManager.getInstance().addHiveGroup(new SimpleHivesGroup("g1", "Field"));
        openCloudFromApiary();
        signIn();
        chooseSlot();
        // Restore stays hidden while the chosen slot holds no backup.
        assertEquals(View.GONE, cloud.findViewById(R.id.btnCloudRestore).getVisibility());

        cloud.findViewById(R.id.btnCloudBackup).performClick();
        runService(MyUploadService.class);

        // The backup is stored under the user's uid, named by slot number 1. Its custom metadata
        // counts the hives and hive groups.
        StorageMetadata stored = FirebaseStorage.getInstance()
                .getReference("norvevia/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/1").getMetadata().getResult();
        assertEquals("2", stored.getCustomMetadata("hives"));
        assertEquals("1", stored.getCustomMetadata("hiveGroups"));
        View slot = slotRow();
        assertEquals(View.VISIBLE, slot.findViewById(R.id.containerData).getVisibility());
        Date time = new Date(stored.getUpdatedTimeMillis());
        // The slot shows the upload time on a 24-hour clock. In the 14 o'clock zone, HH gives 14
        // where hh would give 02.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(time), text(slot, R.id.txtDate));
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(time), text(slot, R.id.txtTime));
        assertEquals("2", text(slot, R.id.txtHivesCount));
        assertEquals("1", text(slot, R.id.txtHiveGroupsCount));
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.btnCloudRestore).getVisibility());

        // A third hive is added, and stored waits until it has been written to disk.
        HivesManager.getInstance().addHive(TestData.hive(3, 1));
        assertNotNull(TestData.stored(3, h -> true));
        cloud.findViewById(R.id.btnCloudBackup).performClick();
        // Backing up into a filled slot asks first, and no service starts until the positive
        // button confirms.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cloud.getString(R.string.overwrite_backup_message), text(ask, android.R.id.message));
        assertNull(shadowOf(cloud).peekNextStartedService());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the confirmation's handler, which starts the upload service.
        idle();
        runService(MyUploadService.class);
        // The slot now counts three hives.
        assertEquals("3", text(slotRow(), R.id.txtHivesCount));
    }

    @Test
    public void restoreBringsBackChangedAndRemovedHivesAndGroups() throws Exception {
        // Hive 2 has two visits, five and nine days ago, so losing one shows up when the backup is
        // restored.
        TestData.store(TestData.hive(1, 2), TestData.hive(2, 5, 9));
        HivesManager.getInstance().getHivesGroups();
        SimpleHivesGroup group = new SimpleHivesGroup("g1", "Field");
        HivesManager.getInstance().addHiveGroup(group);
        // Hive 1 is put into group g1, so the restore must bring back both the hive and its group
        // membership.
        HivesManager.getInstance().addHiveToGroup(1, group);
        openCloudFromApiary();
        signIn();
        chooseSlot();
        cloud.findViewById(R.id.btnCloudBackup).performClick();
        runService(MyUploadService.class);

        HivesManager.getInstance().removeHive(1);
        // Removing a hive also takes it out of its group.
        assertFalse(HivesManager.getInstance().getHivesGroups().get(0).getHivesIdList().contains(1));
        // Visits are kept newest first, so this drops the five-day visit. stored then waits until
        // the disk holds just one visit.
        HivesManager.getInstance().getHive(2).visits.remove(0);
        HivesManager.getInstance().saveHive(2);
        assertNotNull(TestData.stored(2, h -> h.visits.size() == 1));
        assertEquals(1, HivesManager.getInstance().getAllHives().size());

        cloud.findViewById(R.id.btnCloudRestore).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(cloud); // left while it restores
        runService(MyDownloadService.class);
        // Restarting the screen after the download ends lets the test read the restore result from
        // the latest dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(cloud);

        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(cloud.getString(R.string.restored_from_slot), 1), text(message, android.R.id.message));
        assertEquals(2, HivesManager.getInstance().getHive(2).visits.size());
        // Hive 1 is back on disk exactly once, and the group again lists it.
        assertEquals(1, new HiveDAO(TestData.context()).loadAllHives().stream().filter(h -> h.id == 1).count());
        assertTrue(HivesManager.getInstance().getHivesGroups().get(0).getHivesIdList().contains(1));

        // A backup cut short in the cloud, inside its first file, restores as a failure.
        File backup = new File(TestData.context().getFilesDir(), "cloud-storage/norvevia/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/1");
        try (RandomAccessFile cut = new RandomAccessFile(backup, "rw")) {
            cut.setLength(50);
        }
        cloud.findViewById(R.id.btnCloudRestore).performClick();
        runService(MyDownloadService.class);
        assertEquals("Failed to download from slot 1", text((AlertDialog) ShadowDialog.getLatestDialog(), android.R.id.message));

        // Home finishes the cloud screen. The apiary is resumed by hand so it reloads its list.
        cloud.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(cloud.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(apiary);
        idle();
        // After the restore the apiary again lists hives 1 and 2.
        assertEquals(List.of("1", "2"), apiaryRows());
    }

    @Test
    public void testDataButtonOfDebuggableBuildAddsTheGeneratedHives() throws Exception {
        TestData.store(TestData.hive(1, 2));
        // Setting the debuggable flag on the shared ApplicationInfo makes the screen show the
        // test-data button.
        TestData.context().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        openCloudFromApiary();
        View button = cloud.findViewById(R.id.add_test_data_button);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();

        HivesManager hives = HivesManager.getInstance();
        // Ids 101, 200 and 499 are spot checks. The total of 302 is the stored hive plus 301
        // generated ones.
        assertNotNull(hives.getHive(101));
        assertNotNull(hives.getHive(200));
        assertNotNull(hives.getHive(499));
        assertEquals(302, hives.getAllHives().size());
        // Waits for the writer, so it writes nothing into the next test's storage.
        File folder = HiveDAO.getHivesRootFolder(TestData.context());
        TestData.eventually(() -> folder.list((d, n) -> n.endsWith(".hive")).length == 302);
        // Asserted again because eventually returns false on timeout instead of failing.
        assertEquals(302, folder.list((d, n) -> n.endsWith(".hive")).length);
    }

    private void openCloudFromApiary() {
        apiary = Start.launch();
        // The menu item only starts an intent. The test checks it, pauses the apiary as leaving it
        // would, and builds the cloud screen from that intent.
        apiary.onOptionsItemSelected(new RoboMenuItem(R.id.action_cloud));
        Intent next = shadowOf(apiary).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), next.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(apiary);
        cloud = Robolectric.buildActivity(CloudActivity.class, next).setup().get();
        // Runs what the screen posted to the main looper while it was being set up.
        idle();
    }

    /** Taps the Google button and answers as the Play services host does. */
    private void signIn() throws Exception {
        ((ViewGroup) cloud.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The Google button starts the sign-in activity for a result, and the test answers that
        // request directly.
        ShadowActivity.IntentForResult request = shadowOf(cloud).getNextStartedActivityForResult();
        // The account is parsed from JSON, with an expiry one hour ahead in Unix seconds.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"100\",\"tokenId\":\"token-of-ana\",\"email\":\"ana@example.org\","
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"obfuscatedIdentifier\":\"ana\",\"grantedScopes\":[]}");
        shadowOf(cloud).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        idle();
    }

    private void chooseSlot() {
        ListView list = cloud.findViewById(R.id.listBackupSlots);
        // Choosing slot 0 must make the backup button visible.
        list.performItemClick(slotRow(), 0, 0);
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.btnCloudBackup).getVisibility());
    }

    /** Runs the service the screen started, on its own thread, and delivers its answer. */
    private void runService(Class<? extends Service> type) throws Exception {
        // getNextStartedService consumes the intent, so each started service is taken exactly
        // once.
        Intent started = shadowOf(cloud).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Robolectric does not run started services on its own, so the service is built and given
        // its command here with start id 1.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        // The service works off the main thread. Its progress dialog closes only when the answer
        // is delivered through the main looper, which is idled on every check.
        assertTrue(TestData.eventually(() -> {
            idle();
            return !progress.isShowing();
        }));
        idle();
    }

    private View slotRow() {
        ListView list = cloud.findViewById(R.id.listBackupSlots);
        // The row is built straight from the adapter, since the ListView may not have laid out any
        // children.
        return list.getAdapter().getView(0, null, list);
    }

    private List<String> apiaryRows() {
        RecyclerView hives = apiary.findViewById(R.id.hivesList);
        // A zero spec is UNSPECIFIED. The layout that follows creates the rows that fit in 2000
        // pixels.
        hives.measure(0, 0);
        hives.layout(0, 0, 1000, 2000);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < hives.getChildCount(); i++)
            numbers.add(text(hives.getChildAt(i), R.id.hive_number));
        return numbers;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every message due now on the main looper, including callbacks posted from other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
