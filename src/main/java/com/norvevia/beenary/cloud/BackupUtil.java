/*
 * Ties the zip serializer to the hive manager for slot-based backups. Backup writes the hives
 * folder to a per-slot file and reports the manager's current hive and group counts. Restore
 * unpacks a per-slot file into that folder, then has the manager reload hives and after that
 * restore groups.
 */
package com.norvevia.beenary.cloud;

import android.content.Context;
import android.net.Uri;

import com.norvevia.beenary.persistence.HivesManager;

import java.io.File;
import java.io.IOException;

public class BackupUtil {

    public static BackupBucket getBackupBucket() {
        BackupBucket backupBucket = new BackupBucket();
        backupBucket.hives = HivesManager.getInstance().getAllHives();
        backupBucket.simpleHivesGroups = HivesManager.getInstance().getHivesGroups();
        return backupBucket;
    }

    public static BackupInfo getFileToBeBackedUp(String outputDirPath, String prefixFileName,int backupSlot, Context context) throws IOException {
        // The name is prefix_slot_out, e.g. prefix hives and slot 2 give hives_2_out; restore
        // reads prefix_slot_in instead, so the two names differ.
        File outputFile = new File(outputDirPath + File.separator + prefixFileName+"_"+backupSlot+"_out");
        BackupSerializer.serialize(context, outputFile.getAbsolutePath());
        // The counts come from the in-memory manager after zipping, not from the archive's
        // contents.
        BackupBucket backupBucket = getBackupBucket();
        return new BackupInfo(Uri.fromFile(outputFile),backupBucket.hives.size(),backupBucket.simpleHivesGroups.size());
    }

    public static void restore(String  inputDirFile, String prefixFileName,int backupSlot, Context context) throws IOException {
        File inputFile = new File(inputDirFile + File.separator + prefixFileName+"_"+backupSlot+"_in");
        BackupSerializer.deserialize(context,inputFile.getAbsolutePath());
        // Runs after unpacking so the manager sees the restored files, with hives loaded before
        // groups.
        HivesManager.getInstance().reloadHives();
        HivesManager.getInstance().restoreHiveGroups();
    }


}
