/*
 * Robolectric tests for the sign-in state shown in the apiary drawer and for the drawer toggle.
 * Before each test a MockWebServer on loopback is queued with one JSON body and its URL is put in
 * the "beenary.profile.url" system property, and the sign-in test expects the request it triggers
 * to reach that server. That test delivers a built account as the sign-in activity's result,
 * checks the drawer and the recorded request, then swaps the activity's private googleApiClient by
 * reflection for HostClient so sign-out can complete. HostClient reports itself connected and
 * resolves every executed call with success at once.
 */
package com.norvevia.beenary.napiary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.norvevia.beenary.R;
import com.norvevia.beenary.Start;
import com.norvevia.beenary.TestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in and sign-out in the apiary drawer, the profile request on a local server. */
@RunWith(RobolectricTestRunner.class)
public class ApiarySignInTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        TestData.noSupportReminder();
        // Queued before start and only once, so only the first request gets this body.
        server.enqueue(new MockResponse().setBody("{\"id\":\"B1\",\"hivesGranted\":50}"));
        // Port 0 lets the system pick a free port on loopback.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("beenary.profile.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down frees the port after each test.
        server.shutdown();
    }

    @Test
    public void signInShowsAccountAndSendsTokenThenSignOutRestoresButton() throws Exception {
        TestData.store(TestData.hive(1, 2));
        Activity screen = Start.launch();
        // The sign-in button is a group; its first child takes the click, while the group's
        // visibility shows the signed-in state.
        ViewGroup signIn = screen.findViewById(R.id.btnSignInSignOut);
        TextView name = screen.findViewById(R.id.txtDisplayName);
        View logout = screen.findViewById(R.id.imgLogout);

        signIn.getChildAt(0).performClick();
        // The sign-in request intent is kept so the result can be delivered back to it.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(request);

        // What the sign-in host hands back after the user picked an account.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"42\",\"tokenId\":\"id-token-1\","
                + "\"displayName\":\"Ana Pop\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}");
        // The extras are keyed as the sign-in result is read, with a success status alongside the
        // account.
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivering RESULT_OK with this intent makes the screen handle it as a finished sign-in.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);

        // Signed in, the button is hidden while the display name and logout icon show.
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Ana Pop", name.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Blocks up to five seconds and returns null if nothing arrived, which the next assertion
        // catches.
        RecordedRequest profile = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(profile);
        // The account's id token is sent in the BBAuthToken header.
        assertEquals("id-token-1", profile.getHeader("BBAuthToken"));
        assertEquals("/v1_dev/events?id=1&from=1222&to=455", profile.getPath());

        // Play services, absent here, would connect the client; one that completes calls as it does.
        java.lang.reflect.Field client = ApiaryActivity.class.getDeclaredField("googleApiClient");
        // The field is private, so access is opened before it is replaced.
        client.setAccessible(true);
        client.set(screen, new HostClient(screen));
        logout.performClick();
        // Idling runs whatever the sign-out posts to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void drawerToggleOpensDrawerAndFollowsIt() throws Exception {
        TestData.store(TestData.hive(1, 2));
        // Cast so the support toolbar and drawer of the app compat screen can be reached.
        AppCompatActivity screen = (AppCompatActivity) Start.launch();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The navigation icon is a DrawerArrowDrawable whose progress reads 0 while the drawer is
        // closed and 1 once it is open.
        DrawerArrowDrawable indicator = (DrawerArrowDrawable) toolbar.getNavigationIcon();
        assertEquals(0f, indicator.getProgress(), 0.01f);

        // Selecting the home item is what asks the drawer to open.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Frames drawn while the slide runs, as the display does.
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty frames of 20 ms, 600 ms of simulated time, each drawing the decor view so the
        // slide advances and its listener moves the indicator.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.getWindow().getDecorView().draw(canvas);
        }

        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1f, indicator.getProgress(), 0.01f);
    }

    /** A connected client as Play services gives one: every call completes with success. */
    static class HostClient extends GoogleApiClient {
        /**
         * Returned by getContext; the rest of the client needs no state.
         */
        private final Context context;

        HostClient(Context context) {
            this.context = context;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            ((BasePendingResult) call).setResult(Status.RESULT_SUCCESS);
            // The result is set before the call is returned, so anyone waiting on it gets success
            // at once.
            return call;
        }

        @Override public Context getContext() { return context; }
        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        /**
         * Reporting a connected client lets callers go straight to execute.
         */
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long l, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void connect() {}
        @Override public void disconnect() {}
        @Override public void dump(String s, FileDescriptor fd, PrintWriter w, String[] a) {}
        @Override public void reconnect() {}
        @Override public void registerConnectionCallbacks(ConnectionCallbacks c) {}
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener l) {}
        @Override public void stopAutoManage(FragmentActivity a) {}
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks c) {}
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {}
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) { return false; }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) { return false; }
    }
}
