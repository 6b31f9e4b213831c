/*
 * Shows a splash screen with the app version, initializes the beekeeper profile, and one second
 * later either opens the apiary screen or first asks for external-storage write permission. The
 * permission callback continues along the same path when access is granted and closes the screen
 * when it is denied. As a result, the hive store is initialized only once storage access is held.
 * The splash itself always finishes before the apiary screen appears.
 */
package com.norvevia.beenary.setup;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvevia.beenary.R;
import com.norvevia.beenary.napiary.ApiaryActivity;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.profile.BeekeeperProfileManager;
import com.google.android.material.snackbar.Snackbar;

public class SetupActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request codes let onRequestPermissionsResult tell which request a result answers. A granted
     * location result chains into the storage request rather than opening the apiary screen.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 0;

    private static final int PERMISSIONS_REQUEST_STORAGE = 1;

    private View mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Root view kept as the anchor for the rationale Snackbar shown in requestPermission.
        mLayout = findViewById(R.id.setup);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            TextView versionText = (TextView) findViewById(R.id.txtVersion);
            // If the package lookup throws, the label keeps its layout text and setup carries on.
            versionText.setText("BETA Preview  v" +info.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs before the delayed check, so the profile is ready whether or not a permission
        // prompt follows.
        BeekeeperProfileManager.getInstance().initialize(this);


        // The Handler is created on the main thread, so run executes on the UI thread about 1000
        // ms after onCreate.
        new Handler().postDelayed(new Runnable() {

			/*
             * Exibindo splash com um timer.
			 */

            @Override
            public void run() {
                if (ContextCompat.
                        checkSelfPermission(SetupActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                }

                else{

                    // Hive storage gets the application context only once write access is
                    // confirmed. This branch and the granted-storage branch in
                    // onRequestPermissionsResult perform the same three steps, so a change to one
                    // must be mirrored in the other.
                    HivesManager.getInstance().initialize(getApplicationContext());

                    Intent mainIntent = new Intent(SetupActivity.this,ApiaryActivity.class);
                    SetupActivity.this.startActivity(mainIntent);
                    // Finishing removes the splash from the back stack, so Back from the apiary
                    // screen does not return here.
                    SetupActivity.this.finish();
                }

            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // A result counts as granted only when exactly one entry comes back and it is granted. An
        // empty array, as from a cancelled dialog, is treated as denial and closes the activity.
        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            // Request for location permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();

            } else {
                // Permission request was denied.
                finish();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_STORAGE) {
            // Request for storage permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HivesManager.getInstance().initialize(getApplicationContext());

                Intent mainIntent = new Intent(SetupActivity.this, ApiaryActivity.class);
                SetupActivity.this.startActivity(mainIntent);
                SetupActivity.this.finish();
            } else {
                // Permission request was denied.
                finish();
            }
        }
    }

    private void requestLocationPermission() {
        requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, PERMISSIONS_REQUEST_LOCATION);
    }

    private void requestStoragePermission() {
        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_STORAGE);
    }

    /**
     * When the system reports that a rationale should be shown, the request waits until the user
     * taps OK on an indefinite Snackbar; otherwise the system dialog opens at once. The same
     * rationale string resource is used for whatever permission is passed in.
     */
    private void requestPermission(final String permission, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

            Snackbar.make(mLayout, R.string.permission_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(SetupActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
}
