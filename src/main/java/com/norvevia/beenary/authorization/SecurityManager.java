package com.norvevia.beenary.authorization;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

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

public class SecurityManager implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    private SecurityEnabledActivity securityEnabledActivity;

    private static SecurityManager instance;

    private SecurityManager() {
    }

    public static SecurityManager getInstance() {
        if (instance == null) instance = new SecurityManager();
        return instance;
    }

    public void initializeCloudConnection(SecurityEnabledActivity activity) {
        securityEnabledActivity = activity;

        // Configure sign-in to request the user's ID, email address, and basic profile
        // ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID")
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(securityEnabledActivity)
                .enableAutoManage(securityEnabledActivity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        securityEnabledActivity.startActivityForResult(signInIntent, securityEnabledActivity.getGoogleSignInRequestCode());
    }

    public void silentSignIn() {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            handleGoogleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
            securityEnabledActivity.showLoginProgressIndicator();
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    securityEnabledActivity.hideLoginProgressIndicator();
                    handleGoogleSignInResult(googleSignInResult);
                }
            });
        }
    }

    public void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) securityEnabledActivity.showAuthenticationScreen();
                    }
                });
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            HivesManager.getInstance().setOwnerName(result.getSignInAccount().getDisplayName());
            HivesManager.getInstance().setOwnerPictureUrl(acct.getPhotoUrl());
            HivesManager.getInstance().setOwnerEmail(acct.getEmail());
            // Preserve that info to offline work
            SharedPreferences sharedPref = securityEnabledActivity.getSharedPreferences(
                    AuthorizationActivity.APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(AuthorizationActivity.APIARY_OVERVIEW_OWNER_NAME_KEY, HivesManager.getInstance().getOwnerName());
            editor.commit();
            // Notify the activity
            securityEnabledActivity.handleAuthenticationSuccessful();
        } else {
            // Signed out, show unauthenticated UI.
            securityEnabledActivity.showAuthenticationScreen();
        }
    }

    public void handleSignInCallBackData(Intent intent) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        handleGoogleSignInResult(result);
    }

}
