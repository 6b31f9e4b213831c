/*
 * Holds one hive's readings and its three display toggles as LiveData, and starts syncs that merge
 * new readings into the hive kept by HivesManager. Both refresh paths end in updateHiveData, which
 * adds the readings to the hive's sensorDataSet, saves the hive and posts the whole set so
 * observers redraw. Sync state reaches currentSmartScaleDataSynchronizerStateLiveData through a
 * listener.
 */
package com.norvevia.beenary.smartscale.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.smartscale.SmartScaleDataSynchronizer;
import com.norvevia.beenary.smartscale.SmartScaleDataSynchronizerListener;
import com.norvevia.beenary.smartscale.aws.AWSParticleSmartScaleDataSynchronizer;
import com.norvevia.beenary.smartscale.dummy.DummySmartScaleDataSynchronizer;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.Set;

public class SmartScaleViewModel extends AndroidViewModel implements SmartScaleDataSynchronizerListener {

    private MutableLiveData<Set<SensorData>> currentSensorDatasLiveData;
    private MutableLiveData<Boolean> humidityDisplayedLiveData;
    private MutableLiveData<Boolean> temperatureDisplayedLiveData;
    private MutableLiveData<Boolean> weightDisplayedLiveData;
    private MutableLiveData<SmartScaleDataSynchronizer.STATE> currentSmartScaleDataSynchronizerStateLiveData;
    /**
     * Each HivesManager lookup uses this id, so a hive must exist for it.
     */
    private int currentHiveId;

    public SmartScaleViewModel(Application application, int hiveId) {
        super(application);

        currentHiveId = hiveId;
        // All three toggles start as true, so the toggle methods never unbox a null value.
        getTemperatureDisplayedLiveData().setValue(true);
        getWeightDisplayedLiveData().setValue(true);
        getHumidityDisplayedLiveData().setValue(true);

        // Posts the readings already stored, so the UI has data before any sync runs.
        sensorDataChanged();
    }

    /**
     * This getter and the four below create their LiveData on first use and return the same
     * instance afterwards.
     */
    public MutableLiveData<SmartScaleDataSynchronizer.STATE> getCurrentSmartScaleDataSynchronizerStateLiveData() {
        if(currentSmartScaleDataSynchronizerStateLiveData == null) {
            currentSmartScaleDataSynchronizerStateLiveData = new MutableLiveData<>();
        }
        return currentSmartScaleDataSynchronizerStateLiveData;
    }

    public MutableLiveData<Set<SensorData>> getCurrentSensorDatasLiveData() {
        if(currentSensorDatasLiveData == null) {
            currentSensorDatasLiveData = new MutableLiveData<>();
        }
        return currentSensorDatasLiveData;
    }

    public MutableLiveData<Boolean> getHumidityDisplayedLiveData() {
        if(humidityDisplayedLiveData == null) {
            humidityDisplayedLiveData = new MutableLiveData<>();
        }
        return humidityDisplayedLiveData;
    }

    public MutableLiveData<Boolean> getTemperatureDisplayedLiveData() {
        if(temperatureDisplayedLiveData == null) {
            temperatureDisplayedLiveData = new MutableLiveData<>();
        }
        return temperatureDisplayedLiveData;
    }

    public MutableLiveData<Boolean> getWeightDisplayedLiveData() {
        if(weightDisplayedLiveData == null) {
            weightDisplayedLiveData = new MutableLiveData<>();
        }
        return weightDisplayedLiveData;
    }

    public void toggleHumidityDisplayed() {
        // Flips the current value; this depends on the constructor having set it.
        getHumidityDisplayedLiveData().setValue(!getHumidityDisplayedLiveData().getValue());
    }

    public void toggleTemperatureDisplayed() {
        getTemperatureDisplayedLiveData().setValue(!getTemperatureDisplayedLiveData().getValue());
    }

    public void toggleWeightDisplayed() {
        getWeightDisplayedLiveData().setValue(!getWeightDisplayedLiveData().getValue());
    }

    @Override
    public void stateChanged(SmartScaleDataSynchronizer.STATE currentState) {
        // setValue must be called on the main thread; the AWS path uses its own listener with
        // postValue instead.
        currentSmartScaleDataSynchronizerStateLiveData.setValue(currentState);
    }

    public void updateHiveData(List<SensorData> sensorDataList){
        // Because sensorDataSet is a Set, a reading equal to one already stored is kept only once.
        HivesManager.getInstance().getHive(currentHiveId).sensorDataSet.addAll(sensorDataList);
        HivesManager.getInstance().saveHive(currentHiveId);

        // The merge runs before this post, so observers receive the updated set.
        sensorDataChanged();
    }

    private void sensorDataChanged() {
        // postValue lets this run from the AWS worker thread as well as from the main thread; the
        // hive's own set object is posted.
        getCurrentSensorDatasLiveData().postValue(HivesManager.getInstance().getHive(currentHiveId).sensorDataSet);
    }

    public void refreshDummy(){
        // The dummy list comes back synchronously, so the merge happens at once on the caller's
        // thread.
        updateHiveData(new DummySmartScaleDataSynchronizer().startSync(HivesManager.getInstance().getHive(currentHiveId)));
    }

    public void refreshAWS(GoogleApiClient mGoogleApiClient){

       // Passes this view model so the worker thread can call updateHiveData.
       SmartScaleDataSynchronizer awsSmartScaleDataSynchronizer = new AWSParticleSmartScaleDataSynchronizer(mGoogleApiClient, this);
       awsSmartScaleDataSynchronizer.setSmartScaleDataSynchronizerListener(new SmartScaleDataSynchronizerListener() {
           @Override
           public void stateChanged(SmartScaleDataSynchronizer.STATE currentState) {
               // Uses postValue because these callbacks arrive from the worker thread.
               currentSmartScaleDataSynchronizerStateLiveData.postValue(currentState);
           }
       });

        // Returns at once; the readings and the later state changes arrive asynchronously.
        awsSmartScaleDataSynchronizer.startSync(HivesManager.getInstance().getHive(currentHiveId));
    }

}
