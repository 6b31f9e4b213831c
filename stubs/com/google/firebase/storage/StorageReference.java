// Stand-in for Firebase Storage (not served by any registry): an object in the local bucket
// folder. The object is the file itself; its metadata is kept as JSON in "<file>.meta" beside it.
// The file work is done at once on the calling thread; the returned tasks are already complete
// and run listeners added without an executor on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class StorageReference {

    private static final Gson GSON = new Gson();

    private final File file;
    private final File metadataFile;

    StorageReference(File file) {
        this.file = file;
        this.metadataFile = new File(file.getPath() + ".meta");
    }

    /** Fails with a FileNotFoundException when no object exists here. */
    public Task<StorageMetadata> getMetadata() {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist: " + file));
        }
        try {
            return Tasks.forResult(readMetadata());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Copies the local file (a file: Uri) here and stores the metadata with the current time. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri, StorageMetadata metadata) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long bytes = copy(new File(uri.getPath()), file);
            StorageMetadata stored = (metadata != null ? metadata : new StorageMetadata.Builder().build())
                    .withUpdatedTimeMillis(System.currentTimeMillis());
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(metadataFile), StandardCharsets.UTF_8)) {
                GSON.toJson(stored, writer);
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot(stored, bytes));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Copies the object to destination; fails with a FileNotFoundException when it does not exist. */
    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist: " + file));
        }
        try {
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot(copy(file, destination)));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private StorageMetadata readMetadata() throws IOException {
        if (!metadataFile.isFile()) {
            return new StorageMetadata.Builder().build().withUpdatedTimeMillis(file.lastModified());
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(metadataFile), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, StorageMetadata.class);
        }
    }

    private static long copy(File from, File to) throws IOException {
        long total = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
        }
        return total;
    }
}
