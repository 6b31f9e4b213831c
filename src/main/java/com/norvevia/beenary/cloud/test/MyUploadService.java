/*
 * Handles a backup request. The start intent carries the user id and slot. A worker thread has
 * BackupUtil build the archive and count the hives and groups, attaches those counts as custom
 * storage metadata, waits on the Firebase Storage upload and then stops the service for that start
 * id. Only the bare action is broadcast, with no extras, so a listener learns success or failure
 * but not which slot it concerns.
 */
package com.norvevia.beenary.cloud.test;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvevia.beenary.cloud.BackupInfo;
import com.norvevia.beenary.cloud.BackupUtil;
import com.norvevia.beenary.cloud.CloudViewModel;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;

/**
 * Zips the hives folder and uploads it to "norvevia/<uid>/<slot>" with the hive and group counts
 * as metadata. The work runs on its own thread; the outcome is sent as a local broadcast.
 */
public class MyUploadService extends Service {
    private static final String TAG = MyUploadService.class.getCanonicalName();

    private static final String UPLOAD_COMPLETED = "upload_completed";
    private static final String UPLOAD_ERROR = "upload_error";
    private static final String EXTRA_USER_UUID = "extra_user_uuid";
    private static final String EXTRA_BACKUP_SLOT = "extra_backup_slot";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String userUuid = intent.getStringExtra(EXTRA_USER_UUID);
        // A missing slot extra reads as 0. The slot number becomes the last segment of the storage
        // path.
        final int backupSlot = intent.getIntExtra(EXTRA_BACKUP_SLOT, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Switched to the completed action only after the upload returns. An exception
                // while building the archive or uploading leaves the error action in place.
                String action = UPLOAD_ERROR;
                try {
                    // The archive is written beside the hives folder, not inside it.
                    BackupInfo backupInfo = BackupUtil.getFileToBeBackedUp(getFilesDir().getAbsolutePath(), userUuid, backupSlot, MyUploadService.this);
                    // The counts are turned into strings because custom storage metadata holds
                    // only string values.
                    StorageMetadata metadata = new StorageMetadata.Builder()
                            .setCustomMetadata(CloudViewModel.HIVES_COUNT_METADATA_KEY, String.valueOf(backupInfo.hivesCount))
                            .setCustomMetadata(CloudViewModel.HIVE_GROUPSS_COUNT_METADATA_KEY, String.valueOf(backupInfo.hiveGroupsCount))
                            .build();
                    // Uses the same path layout as the download service, so a slot uploaded here
                    // is the one that service fetches. Tasks.await blocks this thread and throws
                    // if the upload failed.
                    Tasks.await(FirebaseStorage.getInstance().getReference("norvevia/" + userUuid + "/" + backupSlot)
                            .putFile(backupInfo.backupFileUri, metadata));
                    action = UPLOAD_COMPLETED;
                } catch (Exception e) {
                    Log.e(TAG, "upload failed", e);
                }
                // Sent on every path: it is what hides the progress dialog.
                LocalBroadcastManager.getInstance(MyUploadService.this).sendBroadcast(new Intent(action));
                // Stopping by start id leaves the service running while a later request still has
                // its own thread working.
                stopSelf(startId);
            }
        }).start();
        // The system does not restart the service after killing it, so an interrupted upload
        // broadcasts nothing.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Covers both outcome actions for one receiver.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_COMPLETED);
        filter.addAction(UPLOAD_ERROR);
        return filter;
    }
}
