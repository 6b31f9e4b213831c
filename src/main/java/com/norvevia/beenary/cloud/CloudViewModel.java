/*
 * Holds the backup slot list for the cloud screen and fills it from Firebase Storage metadata.
 * checkMetadata replaces the list and publishes it, then starts one asynchronous metadata query
 * per slot. Each completion builds its slot from that query's result, writes it into the current
 * list and republishes the same list object through LiveData, so observers see the slots fill in
 * as the queries finish, in any order.
 */
package com.norvevia.beenary.cloud;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Date;

public class CloudViewModel extends AndroidViewModel {

    /**
     * Custom metadata keys read in checkMetadata; their values are parsed as decimal integers.
     */
    public static String HIVES_COUNT_METADATA_KEY = "hives";
    public static String HIVE_GROUPSS_COUNT_METADATA_KEY = "hiveGroups";
    private MutableLiveData<ArrayList<BackupSlot>> lastBackupsLiveData = new MutableLiveData<>();
    private ArrayList<BackupSlot> backups = new ArrayList<>();

    public CloudViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ArrayList<BackupSlot>> getLastChangesLiveData() {
        if (lastBackupsLiveData == null) {
            lastBackupsLiveData = new MutableLiveData<>();
        }
        return lastBackupsLiveData;
    }

    /**
     * First publishes every slot as empty, then each metadata query replaces its own slot. Slot n
     * is read from "norvevia/<uid>/n", e.g. "norvevia/abc/1".
     */
    public void checkMetadata(String userUuid, int backupSlots) {
        // Completion callbacks read the backups field when they run, so a late result from an
        // earlier call is written into the list created by the latest call.
        backups = new ArrayList<>(backupSlots);
        for (int slot = 1; slot <= backupSlots; slot++) {
            backups.add(new BackupSlot(slot, true));
        }
        // postValue can be called from any thread and delivers the value on the main thread.
        lastBackupsLiveData.postValue(backups);

        for (int slot = 1; slot <= backupSlots; slot++) {

            final int backupSlot = slot;
            String currentBackupName = "norvevia/" + userUuid + "/" + backupSlot;

            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference backupRef = storage.getReference(currentBackupName);
            backupRef.getMetadata().addOnCompleteListener(new OnCompleteListener<StorageMetadata>() {
                @Override
                public void onComplete(@NonNull Task<StorageMetadata> task) {
                    synchronized (lastBackupsLiveData) {
                        // A failed query, such as one for a slot with no stored object, yields an
                        // empty slot with no counts or date.
                        BackupSlot bs = new BackupSlot(backupSlot, !task.isSuccessful());
                        if (task.isSuccessful()) {

                            // -1 marks a count that is absent or not a number; for example, a
                            // missing key or the value "abc" both leave -1.
                            int hiveGroupsCount = -1;
                            String hiveGroups = task.getResult().getCustomMetadata(HIVE_GROUPSS_COUNT_METADATA_KEY);

                            try {
                                if (hiveGroups != null) {
                                    hiveGroupsCount = Integer.parseInt(hiveGroups);
                                }
                            } catch (Exception e) {
                                hiveGroupsCount = -1;
                            }

                            int hivesCount = -1;
                            String hivesCountString = task.getResult().getCustomMetadata(HIVES_COUNT_METADATA_KEY);
                            try {
                                if (hivesCountString != null) {
                                    hivesCount = Integer.parseInt(hivesCountString);
                                }
                            } catch (Exception e) {
                                // unparsable count stays -1
                            }
                            bs.setHiveCount(hivesCount);
                            bs.setHiveGroupsCount(hiveGroupsCount);
                            // The slot date is the storage object's last update time.
                            bs.setDate(new Date(task.getResult().getUpdatedTimeMillis()));
                        }
                        // Slots are numbered from 1, so slot n goes to index n-1; for example,
                        // slot 1 is stored at index 0.
                        backups.set(backupSlot - 1, bs);
                        lastBackupsLiveData.postValue(backups);
                    }
                }
            });
        }
    }
}
