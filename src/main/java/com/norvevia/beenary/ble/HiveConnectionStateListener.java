/*
 * Callback for BLEManager's connection and transfer progress, given a hive id and one state.
 */
package com.norvevia.beenary.ble;

public interface HiveConnectionStateListener {

    public enum HIVE_CONNECTION_STATE {DISCONNECTED, CONNECTING, TRANSFERING, HIVE_FOUND, TRANSFER_COMPLETED, PROCESSING_COMPLETED, SCAN_RESTARTED, RESTART_SCAN, HIVE_NOT_FOUND}

    public void hiveConnectionStateChanged(String hiveId, HIVE_CONNECTION_STATE state);
}
