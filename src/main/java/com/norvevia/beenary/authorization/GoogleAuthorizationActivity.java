package com.norvevia.beenary.authorization;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvevia.beenary.R;
import com.norvevia.beenary.napiary.ApiaryActivity;
import com.norvevia.beenary.persistence.HivesManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleAuthorizationActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private static final int RC_SIGN_IN = 12345;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    private GoogleApiClient mGoogleApiClient;

    //region OnCreate method

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_google);
        initializeCloudConnection();
    }
    //endregion

    //region Authentication methods

    private void initializeCloudConnection() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID")
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Get last signed-in Beekeeper (if any)
        SharedPreferences sharedPref = getSharedPreferences(
                AuthorizationActivity.APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String beekeeperName = sharedPref.getString(AuthorizationActivity.APIARY_OVERVIEW_OWNER_NAME_KEY, null);
        HivesManager.getInstance().setOwnerName(beekeeperName);

        // Show offline button (if beekeeper logged-in previously)
        findViewById(R.id.work_offline_button).setVisibility((beekeeperName == null) ? View.GONE : View.VISIBLE);
        findViewById(R.id.work_offline_button).setOnClickListener(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);

        silentSignIn();
    }

    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
            case R.id.work_offline_button:
                checkPermissions();
                break;
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void signOut(Activity activity) {
        // Restart the authorization screen as a new task
        Intent myIntent = new Intent(activity, GoogleAuthorizationActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(myIntent);
    }

    private void silentSignIn() {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (!opr.isDone()) {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                }
            });
        }
    }

    public void signOutOfGoogle() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, remember the beekeeper.
            GoogleSignInAccount acct = result.getSignInAccount();
            HivesManager.getInstance().setOwnerName(result.getSignInAccount().getDisplayName());
            // Preserve that info to offline work
            SharedPreferences sharedPref = this.getSharedPreferences(
                    AuthorizationActivity.APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(AuthorizationActivity.APIARY_OVERVIEW_OWNER_NAME_KEY, HivesManager.getInstance().getOwnerName());
            editor.commit();
            // Go to ApiaryOverviewActivity
            checkPermissions();
        }
    }

    // endregion

    private void openApiaryOverviewActivity() {
        // Go to ApiaryOverviewActivity
        Intent resultIntent = new Intent(GoogleAuthorizationActivity.this, ApiaryActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(resultIntent);
    }

    private void checkPermissions() {
        // Check if the app has permissions for accessing external resources
        if (!checkWriteExternalPermission(this)) {
            // No WRITE_EXTERNAL_STORAGE permission, request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
        else{
            // We have all permissions we need
            openApiaryOverviewActivity();
        }
    }

    private boolean checkWriteExternalPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ) {
                    // Permission was granted, open the apiary overview.
                    openApiaryOverviewActivity();
                }
            }
        }
    }

}
