/*
 * Single shared holder of the beekeeper profile, stored as JSON in private shared preferences.
 * initialize reads the stored JSON into memory, and setBeekeeperProfile stamps a profile with the
 * current time and writes it back. getCurrentProfile accepts the held profile only while its
 * lastSync is recent enough, and getBeekeeperProfile falls back to a guest profile otherwise.
 * checkNewProfileAsync fetches a profile over HTTP on its own thread.
 */
package com.norvevia.beenary.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvevia.beenary.HiveUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;

import java.util.Date;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BeekeeperProfileManager {

    public static final String BEEKEEPER_PROFILE_KEY = "BeekeeperProfileKey";
    /**
     * Age limit, in days, used by isBeekeeperProfileStillAvailable.
     */
    private static final int BEEKEEPER_PROFILE_AVAILABILITY_IN_DAYS = 10;

    private static BeekeeperProfileManager instance;

    private BeekeeperProfile beekeeperProfile;


    private BeekeeperProfileManager() {
    }


    /**
     * Created lazily on first call; the held profile stays null until initialize finds a stored
     * one.
     */
    public static BeekeeperProfileManager getInstance() {
        if (instance == null) {
            instance = new BeekeeperProfileManager();
        }
        return instance;
    }


    public void initialize(Context context) {
        Gson gson = new Gson();
        SharedPreferences settings = context.getSharedPreferences("apiaryoverviewsharedprefsname", Context.MODE_PRIVATE);
        String storedBeekeeperProfile = settings.getString(BEEKEEPER_PROFILE_KEY, "");
        // An absent key yields the empty default, which leaves the held profile unchanged.
        if (storedBeekeeperProfile != null && !storedBeekeeperProfile.equals("")) {
            beekeeperProfile = gson.fromJson(storedBeekeeperProfile, BeekeeperProfile.class);
        }
    }


    public void setBeekeeperProfile(Context context, BeekeeperProfile beekeeperProfile) {
        // Stamping lastSync here starts the expiry window from the moment of saving.
        beekeeperProfile.lastSync = new Date();

        Gson gson = new Gson();
        SharedPreferences readSettings = context.getSharedPreferences("apiaryoverviewsharedprefsname", Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSettings = readSettings.edit();
        writeSettings.putString(BEEKEEPER_PROFILE_KEY, gson.toJson(beekeeperProfile));
        // commit writes synchronously; the held field is not replaced, so getCurrentProfile sees
        // the new profile only after initialize runs again.
        writeSettings.commit();
    }


    public BeekeeperProfile getBeekeeperProfile() {
        try {
            // An invalid or expired profile turns into a fresh guest profile, so callers always
            // get an object.
            return getCurrentProfile();
        } catch (BeekeeperProfileException exc) {
            exc.printStackTrace();
            return getGuestBeekeeperProfile();
        }
    }


    public BeekeeperProfile getCurrentProfile() throws BeekeeperProfileException {
        // Null and expired are both reported through the checked exception.
        if (beekeeperProfile == null || !isBeekeeperProfileStillAvailable(beekeeperProfile)) {
            throw new BeekeeperProfileException("Invalid beekeeper profile.");
        }
        return beekeeperProfile;
    }


    public BeekeeperProfile getGuestBeekeeperProfile() {
        // A new object each call, with a 10-hive grant, no features, release mode and no sync
        // date.
        BeekeeperProfile guestBeekeeperProfile = new BeekeeperProfile();
        guestBeekeeperProfile.hivesGranted = 10;
        guestBeekeeperProfile.id = "GUEST";
        guestBeekeeperProfile.grantedFeatures = new LinkedList<Feature>();
        guestBeekeeperProfile.releaseMode = Feature.ENABLED_MODE.RELEASE;
        guestBeekeeperProfile.message = "";
        guestBeekeeperProfile.lastSync = null;
        return guestBeekeeperProfile;
    }


    private boolean isBeekeeperProfileStillAvailable(BeekeeperProfile bkp) {
        // Compares lastSync with the cut-off HiveUtils.getDateInPast gives for the 10-day limit;
        // only a lastSync strictly after it counts as available.
        return HiveUtils.getDateInPast(BEEKEEPER_PROFILE_AVAILABILITY_IN_DAYS).getTime().before(bkp.lastSync);
    }


    public void checkNewProfileAsync(final GoogleSignInAccount account) {
        new Thread() {
            @Override
            public void run() {

                // Runs on a new thread each call, so the method returns at once.
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest;
                String responseStringBody = "";
                // The base URL is a setting so that runs and tests can point it at a local server.
                String endpointUrl = System.getProperty("beenary.profile.url", "https://api.apiary-backend.example/") + "v1_dev/events?id=1&from=1222&to=455";
                BeekeeperProfile beekeeperProfileTemp;

                getRequest = new HttpGet(endpointUrl);
                // Every exception from setting the header, the request, reading the body or
                // parsing ends in the empty catch below.
                try {
                    // The request carries the account's ID token in the BBAuthToken header.
                    getRequest.setHeader("BBAuthToken", account.getIdToken());
                    HttpResponse response = httpClient.execute(getRequest);
                    int statusCode = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    // The whole body is read as a string and parsed by Gson into a
                    // BeekeeperProfile.
                    responseStringBody = EntityUtils.toString(entity);
                    Gson gson = new Gson();
                    beekeeperProfileTemp = gson.fromJson(responseStringBody, BeekeeperProfile.class);
                } catch (Exception e) {

                }
            }
        }.start();
    }

}
