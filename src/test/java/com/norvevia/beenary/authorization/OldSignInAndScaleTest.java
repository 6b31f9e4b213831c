/*
 * Drives the e-mail and Google sign-in screens and the smart scale screen under Robolectric,
 * against loopback stub servers whose URLs reach the app through system properties. A shadow
 * answers Play services' silent sign-in with a fixed account. The @Before step makes Retrofit pick
 * its Android platform, so replies come back on the main looper. Tests open screens through
 * start(), which records the controller that tearDown closes along with any server started. They
 * wait through eventually(), which idles the main looper between checks. The sign-in tests end by
 * checking the apiary intent, the owner name in HivesManager and the name kept in shared
 * preferences.
 */
package com.norvevia.beenary.authorization;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.norvevia.beenary.R;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.ble.BLEManager;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.napiary.ApiaryActivity;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.service.BackupInterface;
import com.norvevia.beenary.service.CloudService;
import com.norvevia.beenary.smartscale.SmartScaleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.BackupServer;
import server.ScaleServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older sign-in screens and the smart scale screen, started as their own intents would start
 * them, against the stub servers on the loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldSignInAndScaleTest.ShadowGoogleSignInApi.class)
public class OldSignInAndScaleTest {

    /**
     * Controller of the last screen started, kept so tearDown can take it through pause, stop and
     * destroy.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Stub servers a test may start. They stay null when unused, which tearDown checks before
     * stopping them.
     */
    private ScaleServer scaleServer;
    private BackupServer backupServer;

    /** The host's part of Google sign-in: Play services know this signed-in account. */
    private static GoogleSignInAccount account() {
        // An expiry far in the future keeps this account from reading as expired in any test.
        return GoogleSignInAccount.zaa("1", "id-token-ana", "ana@example.com", "Ana Pop", null, null, null,
                Long.MAX_VALUE / 2, "ana", new HashSet<>());
    }

    /** Silent sign-in as Play services answer it for a beekeeper signed in on the device. */
    @Implements(className = "com.google.android.gms.auth.api.signin.internal.zbd")
    public static class ShadowGoogleSignInApi {
        /**
         * Replaces the library's silentSignIn, so the screen gets an already finished, successful
         * result without contacting Play services.
         */
        @Implementation
        protected OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(new GoogleSignInResult(account(), Status.RESULT_SUCCESS), client);
        }
    }

    /**
     * The host's VM: Retrofit picks its platform once, by the VM's name; on Android's (as on a
     * phone) it hands replies to the main looper, where the sign-in screen takes them.
     */
    @Before
    public void androidRetrofit() {
        // HivesManager is a singleton that outlives each test. An owner left by an earlier sign-in
        // would let assertOpensApiary pass without this test signing anyone in.
        HivesManager.getInstance().setOwnerName(null); // no beekeeper left from another test
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // The finally block puts back the real VM name even if the builder throws, so later code
        // sees the host VM again.
        try {
            // The builder is thrown away. Only its construction matters, because that is when the
            // platform is chosen.
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @After
    public void tearDown() {
        // Destroying the screen keeps its callbacks from running into the next test. Stopping the
        // servers keeps them from answering after this test.
        if (controller != null) controller.pause().stop().destroy();
        if (scaleServer != null) scaleServer.stop();
        if (backupServer != null) backupServer.stop();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views are ready when it is returned.
        ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
        controller = started;
        return started.get();
    }

    /** Idles the main looper until the condition holds, for replies that come from other threads. */
    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Each check first runs the main looper's messages. Replies from server threads are posted
        // there and only take effect once the looper is idled.
        BooleanSupplier idled = () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        };
        // Gives up after TestData's one-minute limit and returns false rather than throwing, so
        // callers wrap the call in assertTrue.
        return TestData.eventually(idled);
    }

    private static void assertOpensApiary(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so this helper can check a given
        // screen only once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ApiaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ana Pop", HivesManager.getInstance().getOwnerName());
    }

    private static String savedName() {
        // The owner name the sign-in screen keeps in its preferences, or null when none was saved.
        return TestData.context().getSharedPreferences(AuthorizationActivity.APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(AuthorizationActivity.APIARY_OVERVIEW_OWNER_NAME_KEY, null);
    }

    private static void knownBeekeeper() {
        // commit writes synchronously, unlike apply, so the screen started next already reads the
        // name.
        TestData.context().getSharedPreferences(AuthorizationActivity.APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(AuthorizationActivity.APIARY_OVERVIEW_OWNER_NAME_KEY, "Ana Pop").commit();
    }

    // Smart scale

    @Test
    public void scaleRefreshSyncsTheHiveScaleReadingsAndDrawsTheWeightChart() throws Exception {
        // Hive 5 with no visits. The MAC address set next ties the scale's records to this hive.
        Hive hive = TestData.hive(5);
        hive.macAddress = "AA:BB";
        TestData.store(hive);
        // Scale records use Unix seconds, hence the division by 1000.
        long now = System.currentTimeMillis() / 1000;
        scaleServer = new ScaleServer();
        scaleServer.add("AA:BB", now - 2 * 3600, 41.5f);
        scaleServer.add("AA:BB", now - 3600, 42.5f);
        scaleServer.add("AA:BB", now + 3600, 99f); // after the sync's time
        scaleServer.add("CC:DD", now - 3600, 10f); // another hive's scale
        // The scale screen reads its server address from this property.
        System.setProperty("beenary.scale.url", scaleServer.url());

        SmartScaleActivity screen = start(SmartScaleActivity.class,
                new Intent(TestData.context(), SmartScaleActivity.class).putExtra(SmartScaleActivity.HIVE_ID_KEY, 5));
        // The refresh item starts the sync. Its progress container must show at once, and is
        // hidden only after the reply has been handled.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh_dummy));

        View progress = screen.findViewById(R.id.containerProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(eventually(() -> progress.getVisibility() == View.GONE));
        assertEquals(screen.getString(R.string.syncSuccessfull), ShadowToast.getTextOfLatestToast());
        List<Float> weights = new ArrayList<>();
        for (Entry entry : ((LineChart) screen.findViewById(R.id.weightChart)).getData().getDataSets().get(0).getEntries())
            weights.add(entry.getVal());
        // Only the two readings taken before now for this hive's scale are charted, 41.5 then
        // 42.5. The future reading and the other scale's reading are left out.
        assertEquals(List.of(41.5f, 42.5f), weights);
        // The hive is saved on another thread, so stored polls the disk until the saved copy holds
        // both readings.
        assertNotNull(TestData.stored(5, h -> h.sensorDataSet.size() == 2));
    }

    @Test
    public void bluetoothScaleLogsKeepEachHiveItsOwnSyncPoint() throws Exception {
        Hive first = TestData.hive(1), second = TestData.hive(2);
        first.macAddress = "00:11:22:33:44:01";
        second.macAddress = "00:11:22:33:44:02";
        TestData.store(first, second);
        // The GATT callback is private. Reflection reaches it so that log notifications can be fed
        // in as a scale would send them.
        Field callback = BLEManager.class.getDeclaredField("mGattCallback");
        callback.setAccessible(true);
        // One characteristic is reused for every chunk, and its value is replaced before each
        // notification.
        BluetoothGattCharacteristic log = new BluetoothGattCharacteristic(BLEManager.UART_SERVICE_RXTX_UUID, 0, 0);
        // The second scale's clock is behind the first's.
        for (int id : new int[]{1, 2}) {
            BLEManager.getInstance().connectToDevice(HivesManager.getInstance().getHive(id));
            // Each log arrives as three chunks: BEGIN with a time, one record line, then END. Hive
            // 1's record carries 900 and hive 2's carries 500.
            for (String chunk : new String[]{"BEGIN,1000", ";0," + (id == 1 ? 900 : 500) + ",1,2,3;", "END"}) {
                log.setValue(chunk);
                ((BluetoothGattCallback) callback.get(BLEManager.getInstance())).onCharacteristicChanged(null, log);
            }
        }
        // Each hive keeps the value from its own log, 900 and 500. The second connection must not
        // overwrite the first hive's sync point.
        assertEquals(900, HivesManager.getInstance().getHive(1).lastSync);
        assertEquals(500, HivesManager.getInstance().getHive(2).lastSync);
    }

    @Test
    public void backupServiceBuildsItsCalls() {
        // The base URL is never contacted. Invoking the interface methods only builds call
        // objects, which makes Retrofit parse each method's annotations and throw if one is
        // invalid.
        BackupInterface backups = new Retrofit.Builder().baseUrl("http://127.0.0.1:9/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(BackupInterface.class);
        backups.getBackup(1);
        backups.uploadBackup(1, "{}");
    }

    // E-mail and password sign-in

    private AuthorizationActivity signInForm() throws Exception {
        // A stub server that knows a single account. Its URL goes into the property the sign-in
        // screen reads.
        backupServer = new BackupServer();
        backupServer.addUser("ana@example.com", "secret", "Ana Pop");
        System.setProperty("beenary.backup.url", backupServer.url());
        AuthorizationActivity screen = start(AuthorizationActivity.class, new Intent(TestData.context(), AuthorizationActivity.class));
        // No beekeeper signed in before: the server does not know the empty credentials.
        assertTrue(eventually(() -> screen.findViewById(R.id.emailLayout).getVisibility() == View.VISIBLE));
        return screen;
    }

    private static void signIn(AuthorizationActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.beeekeeperEmail)).setText("ana@example.com");
        ((EditText) screen.findViewById(R.id.beekeeperPassword)).setText(password);
        // The click hides the form at once, while the request is still in flight and before any
        // reply is handled.
        screen.findViewById(R.id.btnAuthenticate).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.emailLayout).getVisibility());
    }

    @Test
    public void emailSignInOpensTheApiaryAndRemembersTheBeekeeper() throws Exception {
        AuthorizationActivity screen = signInForm();

        signIn(screen, "secret");

        // peek leaves the intent in place for assertOpensApiary, which consumes it.
        assertTrue(eventually(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertOpensApiary(screen);
        // A successful sign-in also stores the beekeeper's name in preferences.
        assertEquals("Ana Pop", savedName());
    }

    @Test
    public void wrongPasswordShowsTheFormAgain() throws Exception {
        AuthorizationActivity screen = signInForm();

        signIn(screen, "wrong");

        // Once the rejection has been handled, the form and its button come back. No screen is
        // started and no name is saved.
        assertTrue(eventually(() -> screen.findViewById(R.id.emailLayout).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAuthenticate).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(savedName());
    }

    @Test
    public void serverErrorShowsTheFormAndLeavesTheCloudUnconnected() throws Exception {
        // A scale server has no login path, so sign-in gets a 404, which the screen treats as a
        // server error.
        scaleServer = new ScaleServer(); // a server without the login path: 404
        System.setProperty("beenary.backup.url", scaleServer.url());
        AuthorizationActivity screen = start(AuthorizationActivity.class, new Intent(TestData.context(), AuthorizationActivity.class));

        assertTrue(eventually(() -> screen.findViewById(R.id.emailLayout).getVisibility() == View.VISIBLE));
        // CloudService is a singleton. False here shows that the failed reply did not mark it
        // connected.
        assertFalse(CloudService.getInstance().isConnectedToCloud());
    }

    @Test
    public void workOfflineWhenTheServerIsDownOpensTheApiaryForTheKnownBeekeeper() throws Exception {
        // A saved owner name is what lets working offline go on to the apiary.
        knownBeekeeper();
        backupServer = new BackupServer();
        System.setProperty("beenary.backup.url", backupServer.url());
        // The server is stopped before the screen starts, so its requests find nothing listening
        // and take the server-down path.
        backupServer.stop();
        AuthorizationActivity screen = start(AuthorizationActivity.class, new Intent(TestData.context(), AuthorizationActivity.class));
        View workOffline = screen.findViewById(R.id.btnWorkOffline);
        // The button shows only after the failed request has been handled, so the test waits for
        // it.
        assertTrue(eventually(() -> workOffline.getVisibility() == View.VISIBLE));

        workOffline.performClick();

        assertOpensApiary(screen);
    }

    // Google sign-in

    @Test
    public void googleSignInOpensTheApiaryAndRemembersTheBeekeeper() {
        // The permission is granted before the screen is created, so it is already held from the
        // screen's first step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoogleAuthorizationActivity screen = start(GoogleAuthorizationActivity.class, new Intent(TestData.context(), GoogleAuthorizationActivity.class));

        // Google's SignInButton takes the click on the button inside it.
        ((ViewGroup) screen.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The host's sign-in screen answers with the account chosen.
        Intent signInIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The extras carry the account and the status under the keys the sign-in result intent
        // uses. The screen reads them when the result is delivered.
        shadowOf(screen).receiveResult(signInIntent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account()).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

        // The result is handled synchronously, so the apiary intent is already recorded without
        // any waiting.
        assertOpensApiary(screen);
        assertEquals("Ana Pop", savedName());
    }

    @Test
    public void googleWorkOfflineOpensTheApiaryForTheKnownBeekeeper() {
        knownBeekeeper();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoogleAuthorizationActivity screen = start(GoogleAuthorizationActivity.class, new Intent(TestData.context(), GoogleAuthorizationActivity.class));
        View workOffline = screen.findViewById(R.id.work_offline_button);
        // Unlike the e-mail screen, this button is visible right after start, with no server round
        // trip.
        assertEquals(View.VISIBLE, workOffline.getVisibility());

        workOffline.performClick();

        assertOpensApiary(screen);
    }
}
