/*
 * Fetches a hive's scale weight readings from a web service after a silent Google sign-in, then
 * merges them into the hive through the view model. startSync reports CONNECTING and calls
 * silentSignIn, which reports AUTHENTICATING. The sign-in result is taken either at once or from a
 * callback, and on success its ID token goes to getDataFromAWS. That method sends the request on a
 * new thread, parses the JSON list into Record objects, turns each one into a SensorData and
 * passes the list to updateHiveData. Callers follow progress and failure only through
 * notifySynchronizingStateChanged, not through the return value.
 */
package com.norvevia.beenary.smartscale.aws;

import android.util.Log;

import androidx.annotation.NonNull;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.smartscale.SmartScaleDataSynchronizer;
import com.norvevia.beenary.smartscale.model.SmartScaleViewModel;
import com.norvevia.beenary.widget.Record;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AWSParticleSmartScaleDataSynchronizer extends SmartScaleDataSynchronizer {

    /**
     * Google client used for the silent sign-in on each startSync.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Receives the converted readings through updateHiveData, called from the worker thread.
     */
    private SmartScaleViewModel smartScaleViewModel;

    public AWSParticleSmartScaleDataSynchronizer(GoogleApiClient mGoogleApiClient, SmartScaleViewModel smartScaleViewModel) {
        this.mGoogleApiClient = mGoogleApiClient;
        this.smartScaleViewModel = smartScaleViewModel;
    }

    /**
     * The immediate path and the callback path end in the same two handlers, so AUTHENTICATING is
     * always followed by either FAILED or a data fetch.
     */
    private void silentSignIn(GoogleApiClient mGoogleApiClient, Hive hive) {

        notifySynchronizingStateChanged(STATE.AUTHENTICATING);

        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // The sign-in result is already available; get() hands it out only once.
            GoogleSignInResult result = opr.get();
            if(result.isSuccess()) {
                handleSuccessfulGoogleLogin(result.getSignInAccount(), hive);
            } else {
                handleFailedGoogleLogin();
            }
        } else {
            // Otherwise wait for the asynchronous silent sign-in to complete.

            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                // Runs later, after startSync has already returned.
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {

                    Log.e("caca", "isDOne async:" + googleSignInResult.isSuccess());


                    if(googleSignInResult.isSuccess()) {
                        handleSuccessfulGoogleLogin(googleSignInResult.getSignInAccount(), hive);
                    } else {
                        handleFailedGoogleLogin();
                    }
                }
            });
        }

    }


    private void handleSuccessfulGoogleLogin(GoogleSignInAccount googleSignInAccount, Hive hive) {

        // The account's ID token becomes the BBAuthToken header of the request.
        getDataFromAWS(hive, googleSignInAccount.getIdToken());
    }

    private void handleFailedGoogleLogin() {

        notifySynchronizingStateChanged(STATE.FAILED);
    }

    @Override
    public List<SensorData> startSync(Hive hive) {
        notifySynchronizingStateChanged(STATE.CONNECTING);
        silentSignIn(mGoogleApiClient, hive);
        // Readings arrive later through smartScaleViewModel, so nothing is returned here.
        return null;

    }

    private void getDataFromAWS(final Hive hive, final String idToken){
        // The network call runs on its own thread, so every state change after this point is
        // reported from a background thread, and listeners must post their values rather than set
        // them.
        Thread t = new Thread() {

            @Override
            public void run() {

                HttpClient httpclient = new DefaultHttpClient();
                // The hive's macAddress is used as the device id in the query string.
                String id = hive.macAddress;

                Log.e("caca", "id:" + id);

                notifySynchronizingStateChanged(STATE.CONNECTING);
                // The range runs from 1 s after the epoch to now, in seconds as the records are, so
                // every sync asks for the whole history again.
                HttpGet httpGet = new HttpGet(System.getProperty("beenary.scale.url", "https://api.hivescale.example/")+"v1_dev/events?id="+id+"&from=1&to="+System.currentTimeMillis() / 1000);


                try {
                    httpGet.setHeader("BBAuthToken", idToken);
                    HttpResponse getResponse = httpclient.execute(httpGet);
                    int statusCode = getResponse.getStatusLine().getStatusCode();
                    // TRANSFERRING is reported as soon as any response arrives; a body that does
                    // not parse as a list of records throws below and ends in FAILED.
                    notifySynchronizingStateChanged(STATE.TRANSFERRING);
                    Log.e("caca","statusCode:" + statusCode);
                    String responseBody = EntityUtils.toString(getResponse.getEntity());
                    Log.e("caca", "responseBody: " + responseBody);

                    List<Record> records = new Gson().fromJson(responseBody, new TypeToken<List<Record>>(){}.getType());

                    List<SensorData> sensorDatas = new LinkedList<>();

                    for(Record record : records){

                        // Record timestamps are in seconds and become milliseconds, e.g.
                        // 1700000000 becomes 1700000000000. The two middle values are 0, so only
                        // the weight comes from the record.
                        sensorDatas.add(new SensorData(record.getTimestp()*1000L, 0, 0, record.getWeight()));
                    }

                    smartScaleViewModel.updateHiveData(sensorDatas);

                    Log.e("caca", "synchronized records:" + records.size());

                    notifySynchronizingStateChanged(STATE.TRANSFER_COMPLETED);
                } catch (Exception e) {
                    // Any failure in the request, the parsing or the update is reported as FAILED.
                    e.printStackTrace();
                    notifySynchronizingStateChanged(STATE.FAILED);
                } finally {
                    // Runs on success and on failure, so the client's connections are released
                    // either way.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        };
        t.start();
    }

}
