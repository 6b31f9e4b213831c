/*
 * Screen state is driven by updateUI, which runs on every start, after sign-in succeeds or fails,
 * after logout and after each upload result. With a signed-in user, it shows the slot list and
 * asks CloudViewModel to re-query slot metadata; the ViewModel's LiveData updates then feed the
 * list adapter and decide which action buttons are visible. The row selected in
 * BackupSlotsListAdapter is the shared state that restore, backup and the overwrite confirmation
 * read their slot id from, together with the current Firebase user id. One ProgressDialog is shown
 * when a transfer service is started and is dismissed by any broadcast the receiver gets. Download
 * results are reported in a dialog, while upload results only refresh the slot list.
 */
package com.norvevia.beenary.cloud;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvevia.beenary.R;
import com.norvevia.beenary.cloud.test.MyDownloadService;
import com.norvevia.beenary.cloud.test.MyUploadService;
import com.norvevia.beenary.persistence.HivesManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Signs in with Google, exchanges the ID token for a Firebase session, lists the user's backup
 * slots and starts the upload or download service for the selected slot. Service results arrive as
 * local broadcasts, received from onCreate to onDestroy, so one that comes while the screen is
 * stopped still ends its transfer.
 */
public class CloudActivity extends AppCompatActivity {
    private static final String TAG = CloudActivity.class.getCanonicalName();
    /**
     * Request code sent with the Google sign-in intent; onActivityResult handles a result only
     * when it carries this value.
     */
    private static final int RC_SIGN_IN = 54321;

    private Toolbar mToolbar;
    private SignInButton signInButton;
    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;
    private TextView txtLoading;
    /**
     * Number of slots shown and queried: it sizes the adapter here and is passed to checkMetadata,
     * which builds slots numbered 1 to this value, so with 1 only slot 1 exists.
     */
    private int backupSlotsCount = 1;
    private CloudViewModel cloudViewModel;
    private ListView listBackupSlots;
    private BackupSlotsListAdapter backupSlotsListAdapter;
    private Button btnRestore;
    private Button btnBackup;
    private BroadcastReceiver mBroadcastReceiver;
    private RelativeLayout cloudButtonsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        // Must run after setContentView, because it looks up the debug-only button in the inflated
        // layout.
        showTestDataButtonIfDebug();

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitle(R.string.action_cloud_connection);
        // The factory hands the Application to the ViewModel; because the ViewModel outlives
        // configuration changes, slot results posted during a rotation still reach the recreated
        // screen's observer.
        cloudViewModel = ViewModelProviders.of(this, new CloudViewModelFactory(this.getApplication())).get(CloudViewModel.class);
        onNewIntent(getIntent());
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive:" + intent);
                // The dialog is hidden before the action is checked, so a result or an error of
                // either service ends the spinner, and so does an action not matched below.
                hideProgressDialog();

                switch (intent.getAction()) {
                    case "download_completed":
                        long numBytes = intent.getLongExtra("extra_bytes_downloaded", 0);
                        String userUuid = intent.getStringExtra("extra_user_uuid");
                        // Falls back to 0 when the extra is absent, so the message then names slot
                        // 0.
                        int backupSlot = intent.getIntExtra("extra_backup_slot", 0);
                        try {
                            // The string resource is a format pattern that takes the slot number;
                            // if formatting throws, the catch shows the download-failed message
                            // with the same slot.
                            showMessageDialog(getString(R.string.success), String.format(Locale.getDefault(), context.getString(R.string.restored_from_slot), backupSlot));
                        } catch (Exception e) {
                            showMessageDialog(context.getString(R.string.error), String.format(Locale.getDefault(), context.getString(R.string.download_failed), backupSlot));
                        }
                        break;
                    case "download_error":
                        userUuid = intent.getStringExtra("extra_user_uuid");
                        backupSlot = intent.getIntExtra("extra_backup_slot", 0);
                        // The slot int is formatted with %s, which prints its decimal value, so
                        // slot 2 gives "Failed to download from slot 2".
                        showMessageDialog("Error", String.format(Locale.getDefault(), "Failed to download from slot %s", backupSlot));
                        break;
                    case "upload_completed":
                    case "upload_error":
                        // Success and failure take the same path: the slot list is re-queried, so
                        // the metadata shown after the upload reflects what storage now holds.
                        onUploadResultIntent(intent);
                        break;
                }
            }
        };

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

        // Register receiver for uploads and downloads
        manager.registerReceiver(mBroadcastReceiver, MyDownloadService.getIntentFilter());
        // One receiver serves both filters. The single unregister in onDestroy removes both
        // registrations.
        manager.registerReceiver(mBroadcastReceiver, MyUploadService.getIntentFilter());

        // firebaseAuthWithGoogle builds its credential from the account's ID token, so one must be
        // requested; the argument is the server client id the token is issued for.
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_id_token))
                .requestEmail()
                .build());
        firebaseAuth = FirebaseAuth.getInstance();
        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button and showing the loading text before the sign-in screen opens
                // blocks a second tap; updateUI brings the button back if sign-in fails.
                signInButton.setVisibility(View.GONE);
                txtLoading.setVisibility(View.VISIBLE);

                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        // Assigned after the click listener above is created; the listener reads the field only
        // when tapped, which happens after onCreate has finished.
        txtLoading = findViewById(R.id.txtLoading);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        listBackupSlots = findViewById(R.id.listBackupSlots);
        // Built with the slot count before any metadata exists; the LiveData observer below fills
        // in each slot's status later.
        backupSlotsListAdapter = new BackupSlotsListAdapter(this, backupSlotsCount);
        listBackupSlots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected row is the slot that backup and restore act on, so button
                // visibility is recomputed for the newly selected slot.
                backupSlotsListAdapter.setSelectedIndex(position);
                refreshActionButtons();
            }
        });
        listBackupSlots.setAdapter(backupSlotsListAdapter);

        // Called on each postValue from checkMetadata, first with every slot empty and then once
        // per finished query; observing with this activity holds delivery while it is stopped.
        cloudViewModel.getLastChangesLiveData().observe(this, new Observer<ArrayList<BackupSlot>>() {
            @Override
            public void onChanged(@Nullable ArrayList<BackupSlot> backupSlots) {
                Log.d(TAG, "OBSERVING..." + this);
                backupSlotsListAdapter.updateStatus(backupSlots);
                refreshActionButtons();
            }
        });

        cloudButtonsContainer = findViewById(R.id.cloudButtonsContainer);
        btnRestore = findViewById(R.id.btnCloudRestore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on a selected slot and a signed-in user; refreshActionButtons shows this
                // button only when the selected slot is not empty.
                int currentSlot = backupSlotsListAdapter.getCurrentSelectedBackupSlot().id;
                String currentUserUuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                Log.d(TAG, "Restogin from:" + currentSlot);
                restoreBackup(currentUserUuid, currentSlot);
            }
        });
        btnBackup = findViewById(R.id.btnCloudBackup);
        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An occupied slot goes through a confirmation dialog before it is overwritten; an
                // empty slot is uploaded at once.
                if (isCurrentSlotOccupied()) {
                    uploadBackupWithWarning();
                } else {
                    uploadBackupWithoutWarning();
                }
            }
        });
        Log.e(TAG, "telephony:" + androidId);
    }

    private boolean isCurrentSlotOccupied() {
        // A slot is occupied when its empty flag is false, which checkMetadata sets only when the
        // metadata query for that slot succeeded.
        return !backupSlotsListAdapter.getCurrentSelectedBackupSlot().empty;
    }

    private void uploadBackupWithoutWarning() {
        int backupSlot = backupSlotsListAdapter.getCurrentSelectedBackupSlot().id;
        String userUuid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        uploadBackup(userUuid, backupSlot);
    }

    /**
     * Slot and user are read when OK is tapped, not when the dialog opens, so the upload targets
     * whatever is selected at that moment; Cancel only closes the dialog.
     */
    private void uploadBackupWithWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.overwrite_backup_message))
                .setTitle(getString(R.string.overwrite_backup_title))
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int backupSlot = backupSlotsListAdapter.getCurrentSelectedBackupSlot().id;
                        String currentUserUuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        uploadBackup(currentUserUuid, backupSlot);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showTestDataButtonIfDebug() {
        // FLAG_DEBUGGABLE is set only for debuggable builds, so in other builds this code never
        // makes the test-data button visible.
        boolean debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (debuggable) {
            Button addTestDataButton = findViewById(R.id.add_test_data_button);
            addTestDataButton.setVisibility(View.VISIBLE);
            addTestDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HivesManager.getInstance().loadTestData();
                }
            });
        }
    }

    /**
     * The dialog has no buttons and keeps the builder's default cancelable setting, so it is
     * closed with back.
     */
    private void showMessageDialog(String title, String message) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .create();
        ad.show();

    }

    private void onUploadResultIntent(Intent intent) {
        // The intent's extras are not read; any upload result only triggers a fresh metadata query
        // through updateUI.
        updateUI(FirebaseAuth.getInstance().getCurrentUser());
    }

    /**
     * With no selection, both buttons are hidden; for an empty slot, only backup is offered; for a
     * filled slot, backup (an overwrite) and restore are both offered.
     */
    private void refreshActionButtons() {
        BackupSlot backupSlot = backupSlotsListAdapter.getCurrentSelectedBackupSlot();
        Log.e(TAG, "refreshActionButtons:" + backupSlot);
        if (backupSlot == null) {
            btnBackup.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
        } else {
            if (backupSlot.isEmpty()) {
                btnBackup.setVisibility(View.VISIBLE);
                btnRestore.setVisibility(View.GONE);
            } else {
                btnBackup.setVisibility(View.VISIBLE);
                btnRestore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_cloud, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is visible only while Firebase has a current user; updateUI calls
        // invalidateOptionsMenu, so this runs again after each sign-in change.
        menu.findItem(R.id.action_logout).setVisible(FirebaseAuth.getInstance().getCurrentUser() != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_logout:
                // The Firebase and Google sessions are held by separate clients, so each is signed
                // out; updateUI then sees a null user and returns to the sign-in button.
                FirebaseAuth.getInstance().signOut();
                googleSignInClient.signOut();
                updateUI(FirebaseAuth.getInstance().getCurrentUser());
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the view matches the cached Firebase session and the slots are
        // queried again.
        updateUI(firebaseAuth.getCurrentUser());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle Google SignIn result
        if (requestCode == RC_SIGN_IN) {
            // A failed or cancelled sign-in makes getResult throw ApiException; the catch returns
            // the screen to the signed-out view.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Only SIGN_IN_FAILED adds a toast asking to update Play services; any other
                // status code is just logged.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                    Toast.makeText(this, R.string.update_play_services, Toast.LENGTH_LONG).show();
                }
                Log.w(TAG, "Google sign in failed", e);
                updateUI(null);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
        // The Google ID token alone makes the Firebase credential, so no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());

                            // The toast appears only for an ApiException with SIGN_IN_FAILED;
                            // every failure still returns to the signed-out view.
                            if (task.getException() instanceof ApiException && ((ApiException) task.getException()).getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                                Toast.makeText(CloudActivity.this, R.string.update_play_services, Toast.LENGTH_LONG).show();
                            }
                            updateUI(null);
                        }
                    }
                });
    }

    private void updateUI(FirebaseUser user) {
        Log.e(TAG, "UPDATEUI");
        if (user != null) {
            signInButton.setVisibility(View.GONE);
            txtLoading.setVisibility(View.GONE);
            cloudButtonsContainer.setVisibility(View.VISIBLE);
            listBackupSlots.setVisibility(View.VISIBLE);
            // Starts the asynchronous slot queries; their results arrive through the observer set
            // in onCreate, so the buttons refreshed on the next line reflect the slot state before
            // those results come in.
            cloudViewModel.checkMetadata(user.getUid(), backupSlotsCount);
            refreshActionButtons();
            Log.e(TAG, "user not nulls: " + user.getDisplayName());

        } else {
            signInButton.setVisibility(View.VISIBLE);
            txtLoading.setVisibility(View.GONE);
            cloudButtonsContainer.setVisibility(View.GONE);
            listBackupSlots.setVisibility(View.GONE);
            Log.e(TAG, "user null");
        }
        // Makes onPrepareOptionsMenu run again, so the logout item follows the new sign-in state.
        invalidateOptionsMenu();
    }

    private void uploadBackup(String userUuid, int backupSlot) {
        try {
            // If startService throws, the catch logs the error before the progress dialog is
            // shown, so no spinner is left waiting for a broadcast.
            startService(new Intent(this, MyUploadService.class)
                    .putExtra("extra_user_uuid", userUuid)
                    .putExtra("extra_backup_slot", backupSlot)
                    .setAction("action_upload"));

            // Show loading spinner
            showProgressDialog(getString(R.string.progress_uploading));
        } catch (Exception e) {
            Log.e(TAG, "upload failed", e);
        }
    }

    private void restoreBackup(String userUuid, int backupSlot) {
        // The download goes to a file per user and slot in app storage; for example, user abc and
        // slot 1 give <filesDir>/abc_1_in.
        startService(new Intent(this, MyDownloadService.class)
                .putExtra("extra_download_path", getApplication().getFilesDir().getAbsolutePath() + File.separator + userUuid + "_" + backupSlot + "_in")
                .putExtra("extra_user_uuid", userUuid)
                .putExtra("extra_backup_slot", backupSlot)
                .setAction("action_download"));

        // Show loading spinner
        showProgressDialog(getString(R.string.progress_downloading));
    }

    /**
     * Created on first use and reused afterwards; each show only replaces the caption.
     */
    private ProgressDialog mProgressDialog;

    private void showProgressDialog(String caption) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.setMessage(caption);
        // Not cancelable, so the dialog stays up until the broadcast receiver calls
        // hideProgressDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The guard makes a broadcast that arrives with no dialog created or showing a no-op.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
