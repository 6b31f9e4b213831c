/*
 * Base for hive sync sources. Subclasses implement startSync to fetch a hive's readings and report
 * progress through notifySynchronizingStateChanged, which forwards each state to the single
 * registered listener, if there is one. Setting a listener replaces the previous one.
 */
package com.norvevia.beenary.smartscale;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.SensorData;

import java.util.List;

public abstract class SmartScaleDataSynchronizer {

    private SmartScaleDataSynchronizerListener smartScaleDataSynchronizerListener;

    public SmartScaleDataSynchronizerListener getSmartScaleDataSynchronizerListener() {
        return smartScaleDataSynchronizerListener;
    }

    public void setSmartScaleDataSynchronizerListener(SmartScaleDataSynchronizerListener smartScaleDataSynchronizerListener) {
        this.smartScaleDataSynchronizerListener = smartScaleDataSynchronizerListener;
    }

    public abstract List<SensorData> startSync(Hive hive);

    protected void notifySynchronizingStateChanged(STATE newState) {
        // Copied into a local so the null check and the call see the same listener even if the
        // field is reset in between.
        SmartScaleDataSynchronizerListener smartScaleDataSynchronizerListener = this.smartScaleDataSynchronizerListener;
        if (smartScaleDataSynchronizerListener != null) {
            smartScaleDataSynchronizerListener.stateChanged(newState);
        }
    }
    
    /**
     * Sync progress states. SmartScaleActivity treats TRANSFER_COMPLETED and FAILED as terminal.
     */
    public enum STATE {
        CONNECTING, AUTHENTICATING, AUTHENTICATED, FOUND, CONNECTED, TRANSFERRING, TRANSFER_COMPLETED, DISCONNECTED, FAILED}

}
