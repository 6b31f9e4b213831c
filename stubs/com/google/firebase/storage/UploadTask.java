// Stand-in for Firebase Storage (not served by any registry): only the snapshot type of an upload.
// StorageReference.putFile returns a com.google.android.gms.tasks.Task of UploadTask.TaskSnapshot
// rather than an UploadTask.
package com.google.firebase.storage;

public class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {

        private final StorageMetadata metadata;
        private final long totalByteCount;

        TaskSnapshot(StorageMetadata metadata, long totalByteCount) {
            this.metadata = metadata;
            this.totalByteCount = totalByteCount;
        }

        /** The metadata stored with the object, including its update time. */
        public StorageMetadata getMetadata() {
            return metadata;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
