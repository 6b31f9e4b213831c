// Stand-in for Firebase Storage (not served by any registry): the metadata of a stored object,
// its custom key/value pairs and the time it was last written.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class StorageMetadata {

    private Map<String, String> customMetadata = new HashMap<>();
    private long updatedTimeMillis;

    StorageMetadata() {
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    StorageMetadata withUpdatedTimeMillis(long updatedTimeMillis) {
        StorageMetadata copy = new StorageMetadata();
        copy.customMetadata = new HashMap<>(customMetadata);
        copy.updatedTimeMillis = updatedTimeMillis;
        return copy;
    }

    public static class Builder {

        private final Map<String, String> customMetadata = new HashMap<>();

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            StorageMetadata metadata = new StorageMetadata();
            metadata.customMetadata = new HashMap<>(customMetadata);
            return metadata;
        }
    }
}
