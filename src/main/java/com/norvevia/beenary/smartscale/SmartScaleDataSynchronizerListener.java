/*
 * Callback that receives each sync state a SmartScaleDataSynchronizer reports.
 */
package com.norvevia.beenary.smartscale;

public interface SmartScaleDataSynchronizerListener {
    void stateChanged(SmartScaleDataSynchronizer.STATE newState);
}
