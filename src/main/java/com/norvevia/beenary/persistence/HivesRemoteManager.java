/*
 * Links the remote service to the current HivesManager and checks whether the device can reach the
 * internet. When a remote hive is created, its remote id is stored against the local hive by the
 * manager. The connectivity check first asks the platform for an active network, then probes a
 * public web page.
 */
package com.norvevia.beenary.persistence;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvevia.beenary.BeenaryApplication;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.service.HivesRemoteService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HivesRemoteManager {

    private HivesRemoteService hivesRemoteService = new HivesRemoteService(this);

    /**
     * Goes to HivesManager, not HivesManagerOld, and writes synchronously on the calling thread.
     */
    public void remoteHiveCreated(Hive h) {
        HivesManager.getInstance().saveHiveFromRemote(h.id, h.remoteId);
    }

    public void remoteHiveUpdated(Hive hive) {

    }



    public void syncRemoteHive(Hive h) {

    }


    /**
     * True only for an HTTP 200 reply; any IOException, including a connect timeout after 1.5
     * seconds, gives false.
     */
    public static boolean hasActiveInternetConnection() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (IOException e) {
                return (false);
            }
        } else
            return false;
    }

    /**
     * Only checks that some active network is reported, not that it reaches the internet, hence
     * the probe above.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BeenaryApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
