// Stand-in for Firebase Storage (not served by any registry): only the snapshot type of a
// download to a file. StorageReference.getFile returns a com.google.android.gms.tasks.Task of
// FileDownloadTask.TaskSnapshot rather than a FileDownloadTask.
package com.google.firebase.storage;

public class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static class TaskSnapshot {

        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
