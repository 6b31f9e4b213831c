/*
 * Handles a restore request. The start intent carries the destination path, user id and backup
 * slot. A worker thread waits on the Firebase Storage download, restores the hives from the file
 * and then stops the service for that start id. Listeners register with getIntentFilter and get
 * either the completed action with the byte count or the error action; both carry the user id and
 * slot.
 */
package com.norvevia.beenary.cloud.test;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvevia.beenary.cloud.BackupUtil;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;

/**
 * Downloads "norvevia/<uid>/<slot>" to the given path and restores the hives from it. The work
 * runs on its own thread; the outcome is sent as a local broadcast.
 */
public class MyDownloadService extends Service {
    private static final String TAG = MyDownloadService.class.getCanonicalName();

    private static final String DOWNLOAD_COMPLETED = "download_completed";
    private static final String DOWNLOAD_ERROR = "download_error";
    private static final String EXTRA_DOWNLOAD_PATH = "extra_download_path";
    private static final String EXTRA_BYTES_DOWNLOADED = "extra_bytes_downloaded";
    private static final String EXTRA_USER_UUID = "extra_user_uuid";
    private static final String EXTRA_BACKUP_SLOT = "extra_backup_slot";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String downloadPath = intent.getStringExtra(EXTRA_DOWNLOAD_PATH);
        final String userUuid = intent.getStringExtra(EXTRA_USER_UUID);
        // A missing slot extra reads as 0, and that slot number also becomes the last segment of
        // the storage path.
        final int backupSlot = intent.getIntExtra(EXTRA_BACKUP_SLOT, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the error action and is replaced only after both the download and the
                // restore return without throwing, so a failure in either step is reported as an
                // error.
                Intent result = new Intent(DOWNLOAD_ERROR);
                try {
                    // Tasks.await blocks this worker thread until the download finishes and throws
                    // if the download failed. It may not be called on the main thread, which is
                    // why this work runs on a thread of its own.
                    FileDownloadTask.TaskSnapshot snapshot = Tasks.await(FirebaseStorage.getInstance()
                            .getReference("norvevia/" + userUuid + "/" + backupSlot)
                            .getFile(new File(downloadPath)));
                    // Reads <filesDir>/<uid>_<slot>_in, the path the activity passed.
                    BackupUtil.restore(getFilesDir().getAbsolutePath(), userUuid, backupSlot, MyDownloadService.this);
                    result = new Intent(DOWNLOAD_COMPLETED).putExtra(EXTRA_BYTES_DOWNLOADED, snapshot.getTotalByteCount());
                } catch (Exception e) {
                    Log.e(TAG, "download failed", e);
                }
                // Sent on every path: it is what hides the progress dialog.
                result.putExtra(EXTRA_USER_UUID, userUuid).putExtra(EXTRA_BACKUP_SLOT, backupSlot);
                LocalBroadcastManager.getInstance(MyDownloadService.this).sendBroadcast(result);
                // stopSelf with this start id stops the service only if no later start command has
                // arrived, so overlapping requests do not cut each other short.
                stopSelf(startId);
            }
        }).start();
        // The system does not restart the service after killing it, so a request that is cut off
        // that way sends no broadcast.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Both outcome actions go into one filter, so a single receiver sees success and failure
     * alike.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DOWNLOAD_COMPLETED);
        filter.addAction(DOWNLOAD_ERROR);
        return filter;
    }
}
