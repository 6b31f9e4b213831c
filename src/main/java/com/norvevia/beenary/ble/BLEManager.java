/*
 * Pulls a hive's sensor log over a Bluetooth LE serial-style service and turns it into SensorData
 * for HivesManager. connectToDevice opens a GATT link. The callback then finds the RXTX
 * characteristic of UART_SERVICE_UUID, writes PING and turns on notifications. A PONG reply leads
 * either to a SETTIME write, after which onCharacteristicWrite requests the log, or straight to
 * the log request. Notified chunks are buffered from a BEGIN chunk to an END chunk, parsed by
 * processReceivedLog and stored with the newest device time as the next sync point, while
 * listeners are told each state change.
 */
package com.norvevia.beenary.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.norvevia.beenary.BeenaryApplication;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class BLEManager {

    /**
     * The RXTX characteristic of this service carries both the text commands written to the device
     * and the replies it notifies back.
     */
    public static UUID UART_SERVICE_UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");

    //read and write service
    public static UUID UART_SERVICE_RXTX_UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");

    private static final String
            COMMAND_PING = "ping",
            COMMAND_LOG = "log",
            COMMAND_CONFIG_BEACON = "config",
            COMMAND_TIME = "time";

    /**
     * Single shared manager, created lazily by getInstance.
     */
    private static BLEManager instance;
    private static final String TAG = "caca";
    /**
     * Collects notified chunks from a BEGIN chunk up to an END chunk, and is created anew at each
     * BEGIN.
     */
    private StringBuffer logMessageReceived;
    /**
     * True while incoming chunks belong to an open log transfer, and cleared when the END chunk
     * arrives.
     */
    private boolean receivingLogMessage;
    /**
     * Local wall-clock milliseconds taken when the BEGIN chunk arrived, which processReceivedLog
     * uses to anchor the device times.
     */
    private long logRefferenceTime;

    /**
     * The constructor fetches the Bluetooth adapter through BeenaryApplication's context, so that
     * context must exist before the first call.
     */
    public static BLEManager getInstance() {
        if (instance == null) {
            instance = new BLEManager();
        }
        return instance;
    }
    /**
     * Stored by onConnectionStateChange once connected, and every write helper uses it, so no
     * command can go out before that callback.
     */
    private BluetoothGatt mBluetoothGatt;
    private boolean mReadingCharacteristic;
    private String mCurrentCommand;
    private ArrayList<BluetoothGattCharacteristic> mCharacteristicsList = new ArrayList<>();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    ArrayList<HardwareModel> hardwareModels = new ArrayList<>();
    private boolean mConnectionInProgress = false;
    private BluetoothDevice currentDevice;

    /**
     * Handle returned by connectGatt and kept so that cancelAllConnections can close it.
     */
    private BluetoothGatt currentBluetoothGatt;
    /**
     * Hive being synced: its macAddress picks the device, its lastSync shapes the log request and
     * its id keys the stored data.
     */
    private Hive currentHive;
    private List<HiveConnectionStateListener> hiveConnectionStateListeners = new LinkedList<>();

    private BLEManager() {

        mBluetoothManager = (BluetoothManager) BeenaryApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    /**
     * Closes any earlier link first, then starts a direct (not autoConnect) GATT connection, and
     * progress is reported only through listeners.
     */
    public void connectToDevice(Hive hive) {

        cancelAllConnections();
        currentHive = hive;

        try {

            currentDevice = mBluetoothAdapter.getRemoteDevice(currentHive.macAddress);
            notifyHiveConnectionStateListeners(HiveConnectionStateListener.HIVE_CONNECTION_STATE.CONNECTING);
            currentBluetoothGatt = currentDevice.connectGatt(BeenaryApplication.getAppContext(), false, mGattCallback);
        } catch (Exception ex) {

            // A failure here, such as getRemoteDevice rejecting a malformed MAC address, is only
            // logged, so listeners keep CONNECTING as the last state.
            ex.printStackTrace();
        }
    }

    public void addHiveConnectionStateListener(HiveConnectionStateListener listener) {

        hiveConnectionStateListeners.add(listener);
    }

    public void removeHiveConnectionStateListener(HiveConnectionStateListener listener) {

        hiveConnectionStateListeners.remove(listener);
    }

    /**
     * Every state goes out with an empty hive id, so listeners cannot tell hives apart from this
     * call.
     */
    public void notifyHiveConnectionStateListeners(HiveConnectionStateListener.HIVE_CONNECTION_STATE state) {

        for (HiveConnectionStateListener listener : hiveConnectionStateListeners) {

            listener.hiveConnectionStateChanged("", state);
        }
    }

    /**
     * Reads the first queued characteristic only when no read is marked in flight and a GATT
     * handle exists.
     */
    private void readCharacteristic() {

        if (!mReadingCharacteristic && mCharacteristicsList.size() > 0) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.readCharacteristic(mCharacteristicsList.get(0));
                mReadingCharacteristic = true;
            } else {
                mReadingCharacteristic = false;
            }
        }
    }

    private void sendPINGCommand(BluetoothGattCharacteristic characteristic) {

        characteristic.setValue(("PING").getBytes());

        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Writes "SETTIME <seconds>", and the completion of this write in onCharacteristicWrite is
     * what sends the log request.
     */
    private void setTimeOnScale(BluetoothGattCharacteristic characteristic, long unixTimestamp) {

        characteristic.setValue(("SETTIME " + unixTimestamp).getBytes());

        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Asks only for records after lastSync when the hive has synced before, and otherwise for the
     * whole log.
     */
    private void requestLog(BluetoothGattCharacteristic characteristic) {
        if (currentHive.lastSync > 0) {

            sendLOGCommandFromTimestamp(characteristic, currentHive.lastSync);
        } else {

            sendLOGCommand(characteristic);
        }
    }

    private void sendLOGCommand(BluetoothGattCharacteristic characteristic) {

        characteristic.setValue(("LOG").getBytes());

        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    private void sendLOGCommandFromTimestamp(BluetoothGattCharacteristic characteristic, long unixTimestamp) {

        // The timestamp follows LOGE with no separator, so a lastSync of 1234 gives "LOGE1234".
        characteristic.setValue(("LOGE" + unixTimestamp).getBytes());

        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    private void writeOnGetTime(BluetoothGattCharacteristic characteristic) {

        characteristic.setValue(("GETTIME").getBytes());

        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    private void writeOnClearChr(BluetoothGattCharacteristic characteristic) {

        characteristic.setValue(("CLEAR").getBytes());

        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    private boolean resetTime = false;

    /**
     * Takes effect at the next PONG, which then writes the phone clock before the log is
     * requested.
     */
    public void resetTime() {

        resetTime = true;
    }

    /**
     * Splits the log on ";". A BEGIN record gives the device reference time and END records are
     * skipped. Every other record needs at least five comma fields: field 1 is a device time in
     * seconds, fields 2 to 4 are floats, and field 0 is ignored. Short records and records with
     * unparsable numbers are dropped. As a side effect, lastRecordTimestamp ends as the larger of
     * lastSync and the newest record time.
     */
    private List<SensorData> processReceivedLog(String logStr) throws InvalidCRCException {

        // Stays 0 if no BEGIN record parses, and every offset is then measured from device time 0.
        long referenceTime = 0;
        // Each log starts from this hive's own sync point, not from another hive's records.
        lastRecordTimestamp = currentHive.lastSync;

        if (!checkCRC(logStr)) {

            throw new InvalidCRCException();
        }

        String[] records = logStr.split(";");
        List<SensorData> parsedRecords = new LinkedList<SensorData>();

        for (String currRecord : records) {

            if (currRecord.startsWith("BEGIN")) {

                String[] beginValues = currRecord.split(",");

                if (beginValues.length > 1) {

                    try {

                        referenceTime = Long.parseLong(beginValues[1]);
                    } catch (NumberFormatException ex) {

                        ex.printStackTrace();
                    }
                }
            } else if (currRecord.startsWith("END")) {

                // end marker carries no sensor data
            } else {

                String[] currRecordValues = currRecord.split(",");

                if (currRecordValues.length < 5) {

                    continue;
                }

                long recordTime;
                float firstValue;
                float secondValue;
                float thirdValue;

                try {

                    recordTime = Long.parseLong(currRecordValues[1]);
                    firstValue = Float.parseFloat(currRecordValues[2]);
                    secondValue = Float.parseFloat(currRecordValues[3]);
                    thirdValue = Float.parseFloat(currRecordValues[4]);
                } catch (NumberFormatException ex) {

                    ex.printStackTrace();
                    continue;
                }

                // Seconds from this record back to the BEGIN time: with BEGIN,5000 and a record at
                // 4940 this gives 60.
                long timeSinceLastSync = referenceTime - recordTime;

                // Keeps the largest raw device time in seconds, which is passed on as the sync
                // point.
                if (recordTime > lastRecordTimestamp) {

                    lastRecordTimestamp = recordTime;
                }

                // device times are in seconds, mapped onto the local time the log transfer began
                long currentTimestamp = logRefferenceTime - timeSinceLastSync * 1000;

                // In that example, 60 s becomes a SensorData dated 60000 ms before
                // logRefferenceTime, one minute before the BEGIN chunk arrived.
                parsedRecords.add(new SensorData(currentTimestamp, firstValue, secondValue, thirdValue));

            }
        }

        return parsedRecords;
    }

    private long lastRecordProcessed = 0;

    /**
     * Parses one "time;v1;v2;v3" value with exactly four parts and dates it as referenceTime minus
     * (linkReferenceTime minus time), with no unit conversion. Returns null when there is no ";",
     * the part count differs or a number fails to parse.
     */
    private SensorData splitCharacteristicValue(long referenceTime, long linkReferenceTime, String characteristicValue) {

        if (characteristicValue.contains(";")) {

            String[] characteristicValues = characteristicValue.split("\\;");

            if (characteristicValues.length == 4) {

                try {

                    long timeSinceLastSync = linkReferenceTime - Long.parseLong(characteristicValues[0]);
                    long currentTimestamp = referenceTime - timeSinceLastSync;

                    return new SensorData(currentTimestamp, Float.parseFloat(characteristicValues[1]), Float.parseFloat(characteristicValues[2]), Float.parseFloat(characteristicValues[3]));
                } catch (NumberFormatException ex) {

                    ex.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Closes the handle from the latest connectGatt, if there is one.
     */
    public void cancelAllConnections() {

        if (currentBluetoothGatt != null) {

            currentBluetoothGatt.close();
        }
    }

    private boolean checkCRC(String log) {

        return true;
    }

    /**
     * Largest device time seen while parsing, seeded from currentHive.lastSync and handed to
     * HivesManager as the new sync point.
     */
    private long lastRecordTimestamp = 0;

    @SuppressLint("NewApi")
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // The handle is stored before discovery starts, because the discovery and write steps
            // read mBluetoothGatt.
            if (newState == BluetoothGatt.STATE_CONNECTED) {

                notifyHiveConnectionStateListeners(HiveConnectionStateListener.HIVE_CONNECTION_STATE.HIVE_FOUND);
                mBluetoothGatt = gatt;
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {

                notifyHiveConnectionStateListeners(HiveConnectionStateListener.HIVE_CONNECTION_STATE.DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // If the UART service or its RXTX characteristic is absent, nothing is written and the
            // link stays idle.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                BluetoothGattService gattService = gatt.getService(UART_SERVICE_UUID);

                if (gattService != null) {

                    if (gattService.getCharacteristics().size() != 0) {

                        BluetoothGattCharacteristic characteristic =
                                gattService.getCharacteristic(UART_SERVICE_RXTX_UUID);

                        if (characteristic != null) {

                            // PING goes out on the same characteristic that then gets
                            // notifications, and the PONG reply comes back through
                            // onCharacteristicChanged.
                            sendPINGCommand(characteristic);
                            gatt.setCharacteristicNotification(characteristic, true);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);


            if (characteristic.getUuid().toString().equals(UART_SERVICE_RXTX_UUID.toString())) {


            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // Only one write may be pending, so the log request that PONG held back for the time
            // write goes out once that write has completed.
            if (new String(characteristic.getValue()).startsWith("SETTIME")) {

                requestLog(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            if (characteristic.getUuid().toString().equals(UART_SERVICE_RXTX_UUID.toString())) {

                // Decoded with the platform default charset, and each notification is one chunk of
                // the device's text.
                String characteristicValue = new String(characteristic.getValue());

                if (receivingLogMessage) {

                    logMessageReceived.append(characteristicValue);

                    // END is matched only at the start of a chunk, so the marker must begin a
                    // chunk for the transfer to close.
                    if (characteristicValue.startsWith("END")) {

                        notifyHiveConnectionStateListeners(HiveConnectionStateListener.HIVE_CONNECTION_STATE.TRANSFER_COMPLETED);
                        receivingLogMessage = false;

                        try {

                            List<SensorData> records = processReceivedLog(logMessageReceived.toString());

                            // Saves the records under the hive id with the lastRecordTimestamp
                            // that processReceivedLog has just set.
                            HivesManager.getInstance().updateDataSet(currentHive.id, records, lastRecordTimestamp);
                            notifyHiveConnectionStateListeners(HiveConnectionStateListener.HIVE_CONNECTION_STATE.PROCESSING_COMPLETED);
                        } catch (InvalidCRCException e) {

                            e.printStackTrace();

                            // request the log again
                            if (currentHive.lastSync > 0) {

                                sendLOGCommandFromTimestamp(characteristic, currentHive.lastSync);
                            } else {

                                sendLOGCommand(characteristic);
                            }
                        }
                    }
                }

                // This runs after the append block, so a BEGIN chunk arriving mid-transfer is
                // appended and then the buffer is thrown away and restarted from it.
                if (characteristicValue.startsWith("BEGIN")) {

                    logRefferenceTime = System.currentTimeMillis();
                    logMessageReceived = new StringBuffer();
                    logMessageReceived.append(characteristicValue);
                    receivingLogMessage = true;

                    notifyHiveConnectionStateListeners(HiveConnectionStateListener.HIVE_CONNECTION_STATE.TRANSFERING);
                }

                String passedCommmands = new String(characteristic.getValue());

                // Only an exact "PONG" payload matches. The time is written before the log
                // request, which then waits for onCharacteristicWrite.
                if ("PONG".equals(passedCommmands)) {

                    if (resetTime) {

                        // Sent in seconds since the epoch, the same unit as the device times in
                        // the log.
                        long currentTimestamp = System.currentTimeMillis() / 1000;
                        setTimeOnScale(characteristic, currentTimestamp);
                        resetTime = false;
                    } else {

                        requestLog(characteristic);
                    }
                }

            }
        }
    };
}
