/*
 * Carries the location of a written backup archive with the hive and hive group counts reported
 * for it.
 */
package com.norvevia.beenary.cloud;

import android.net.Uri;

public class BackupInfo {
   public Uri backupFileUri;
   public int hivesCount;
   public int hiveGroupsCount;

    public BackupInfo(Uri backupFileUri, int hivesCount, int hiveGroupsCount) {
        this.backupFileUri = backupFileUri;
        this.hivesCount = hivesCount;
        this.hiveGroupsCount = hiveGroupsCount;
    }
}
