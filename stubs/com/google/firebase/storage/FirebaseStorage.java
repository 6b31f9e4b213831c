// Stand-in for Firebase Storage (not served by any registry): a bucket kept in a local folder.
// The folder is the system property "beenary.storage.root" when set, otherwise
// <app files dir>/cloud-storage. It is read on each getInstance() call.
package com.google.firebase.storage;

import com.norvevia.beenary.BeenaryApplication;

import java.io.File;

public class FirebaseStorage {

    public static final String ROOT_PROPERTY = "beenary.storage.root";

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        String root = System.getProperty(ROOT_PROPERTY);
        if (root != null && !root.isEmpty()) {
            return new FirebaseStorage(new File(root));
        }
        return new FirebaseStorage(new File(BeenaryApplication.getAppContext().getFilesDir(), "cloud-storage"));
    }

    /** The object at root/path, e.g. "norvevia/abc/1". */
    public StorageReference getReference(String path) {
        return new StorageReference(new File(root, path));
    }
}
