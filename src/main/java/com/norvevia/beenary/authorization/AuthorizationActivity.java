/*
 * Runs an email and password sign-in screen against the CloudService singleton and opens
 * ApiaryActivity once the service returns authenticated login info. On creation it registers
 * itself as a listener and at once resends the credentials last saved in shared preferences, so a
 * returning user can skip the form. The listener callbacks either move on or reveal the form. The
 * saved full name both fills HivesManager and decides whether working offline is offered.
 */
package com.norvevia.beenary.authorization;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norvevia.beenary.R;
import com.norvevia.beenary.napiary.ApiaryActivity;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.service.CloudService;
import com.norvevia.beenary.service.CloudServiceListener;
import com.norvevia.beenary.service.LoginFO;

public class AuthorizationActivity extends AppCompatActivity implements CloudServiceListener {
    /**
     * Public so the other sign-in activities read and write the same preference file and
     * owner-name key.
     */
    public static final String APIARY_OVERVIEW_SHARED_PREFS_NAME = "apiaryoverviewsharedprefsname";
    public static final String APIARY_OVERVIEW_OWNER_NAME_KEY = "ApiaryOverviewOwnerNameKey";
    public static final String APIARY_OVERVIEW_OWNER_EMAIL_KEY = "ApiaryOverviewOwnerEmailKey";
    public static final String APIARY_OVERVIEW_OWNER_PASSWORD_KEY = "ApiaryOverviewOwnerPasswordKey";

    private EditText beekeeperEmail;
    private EditText beekeeperPassword;
    private Button btnAuthenticate;
    private Button btnWorkOffline;

    private View layoutConnecting;
    private View emailLayout;
    private View passwordLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);

        // Get last signed-in Beekeeper (if any)
        SharedPreferences sharedPref = getSharedPreferences(
                APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Restores the owner name before any network reply; a null name leaves HivesManager
        // untouched here.
        String beekeeperName = sharedPref.getString(APIARY_OVERVIEW_OWNER_NAME_KEY, null);
        if (beekeeperName != null) HivesManager.getInstance().setOwnerName(beekeeperName);

        layoutConnecting = findViewById(R.id.layoutConnecting);
        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        beekeeperEmail = (EditText) findViewById(R.id.beeekeeperEmail);
        beekeeperPassword = (EditText) findViewById(R.id.beekeeperPassword);
        btnAuthenticate = (Button) findViewById(R.id.btnAuthenticate);
        btnAuthenticate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the form and buttons first, so the user cannot tap again while the request
                // is pending.
                showConnecting();
                // Save current beekeeper's email and password
                SharedPreferences sharedPref = getSharedPreferences(
                        APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(APIARY_OVERVIEW_OWNER_EMAIL_KEY, beekeeperEmail.getText().toString());
                editor.putString(APIARY_OVERVIEW_OWNER_PASSWORD_KEY, beekeeperPassword.getText().toString());
                // commit writes synchronously, so these values are already stored when
                // initializeCloudConnection reads them on the next launch.
                editor.commit();
                // Request cloud-service for owner's information
                CloudService.getInstance().getAfterLoginInfo(beekeeperEmail.getText().toString(),
                        beekeeperPassword.getText().toString());
            }
        });
        btnWorkOffline = (Button) findViewById(R.id.btnWorkOffline);
        btnWorkOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set global beekeeper info from Shared prefs
                SharedPreferences sharedPref = getSharedPreferences(
                        APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                String beekeeperName = sharedPref.getString(APIARY_OVERVIEW_OWNER_NAME_KEY, null);
                // showLogin makes this button visible only when a name is stored, so a null name
                // normally does not reach this call.
                HivesManager.getInstance().setOwnerName(beekeeperName);
                // Go to ApiaryOverviewActivity
                Intent resultIntent = new Intent(AuthorizationActivity.this, ApiaryActivity.class);
                // Clearing the task removes this screen from the back stack, so Back in
                // ApiaryActivity does not return here; this activity is then destroyed and
                // unregisters in onDestroy.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(resultIntent);
            }
        });

        initializeCloudConnection();
    }

    /**
     * The listener is added before the request so the reply reaches this activity. On first launch
     * both stored values are null and are passed on as they are.
     */
    private void initializeCloudConnection() {
        // Get last signed-in Beekeeper (if any)
        SharedPreferences sharedPref = getSharedPreferences(
                APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String beekeeperEmail = sharedPref.getString(APIARY_OVERVIEW_OWNER_EMAIL_KEY, null);
        String beekeeperPassword = sharedPref.getString(APIARY_OVERVIEW_OWNER_PASSWORD_KEY, null);
        // Setup cloud-service connection
        CloudService.getInstance().addListener(this);
        // Request cloud-service for owner's information
        CloudService.getInstance().getAfterLoginInfo(beekeeperEmail, beekeeperPassword);
    }

    /**
     * Shows the form. Work offline appears only if an earlier successful login saved a full name.
     */
    private void showLogin() {
        layoutConnecting.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        btnAuthenticate.setVisibility(View.VISIBLE);
        // Get last signed-in Beekeeper (if any)
        SharedPreferences sharedPref = getSharedPreferences(
                APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String beekeeperName = sharedPref.getString(APIARY_OVERVIEW_OWNER_NAME_KEY, null);
        btnWorkOffline.setVisibility(beekeeperName != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The mirror of showLogin: only the progress view stays visible while waiting for
     * CloudService.
     */
    private void showConnecting() {
        layoutConnecting.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        btnAuthenticate.setVisibility(View.GONE);
        btnWorkOffline.setVisibility(View.GONE);
    }

    @Override
    public void newLoginInfoAvailable(final LoginFO newInfo) {
        // A null result and an unauthenticated one both lead back to the form. On success the full
        // name is stored for later offline use and restored on the next onCreate.
        if ((newInfo != null) && (newInfo.isAuthenticated())) {
            // Set global beekeeper info
            HivesManager.getInstance().setOwnerName(newInfo.getFullName());
            // Save last logged in beekeeper
            SharedPreferences sharedPref = getSharedPreferences(
                    APIARY_OVERVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(APIARY_OVERVIEW_OWNER_NAME_KEY, newInfo.getFullName());
            editor.commit();

            Intent resultIntent = new Intent(AuthorizationActivity.this, ApiaryActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(resultIntent);
        } else {
            showLogin();
        }
    }

    /**
     * A failed request ends the same way as a rejected login, by showing the form.
     */
    @Override
    public void getAfterLoginInfoFailure() {
        // Error on CloudService requesting user's information, start Login procedure
        showLogin();
    }

    /**
     * Removes this activity from the singleton's listeners, so callbacks do not reach a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        // Destroy Cloud-Service connection
        CloudService.getInstance().removeListener(this);

        super.onDestroy();
    }
}
