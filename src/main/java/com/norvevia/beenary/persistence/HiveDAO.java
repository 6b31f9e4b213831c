/*
 * Stores each hive as a JSON file named after its id, in one internal folder for own hives and a
 * second one for imported foreign hives. The constructor creates both folders, so later saves can
 * open their files directly. Loading lists the .hive files of a folder, moves aside names
 * containing an underscore, and deserializes the rest, skipping any that fail. Removal renames a
 * file with a .deleted suffix and timestamp instead of deleting it, and importExternalHives copies
 * hives from a folder on external storage into the internal one.
 */
package com.norvevia.beenary.persistence;

import android.content.Context;
import android.os.Environment;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.serializer.HiveSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HiveDAO {

    /**
     * Folder name used both under the app's internal files dir and under the external storage
     * root.
     */
    public static final String HIVES_ROOT_FOLDER_NAME = "apiarymanager";
    private static final String FOREIGN_HIVES_ROOT_FOLDER_NAME = "apiarymanager_foreign";

    /**
     * Only files ending in this extension are loaded; the two suffixes below are appended, with a
     * timestamp, to take a file out of that set without deleting it.
     */
    private static final String HIVE_FILE_EXTENSION = ".hive";
    private static final String HIVE_FILE_OLD_EXTENSION = ".deprecated";
    private static final String HIVE_FILE_DELETED_EXTENSION = ".deleted";

    private Context context;

    /**
     * Creating the folders here is what lets saveHive and HivesGroupsRepository open files inside
     * them without checking first.
     */
    public HiveDAO(Context context) {
        this.context = context;
        ensureSaveFolder();
    }

    public static File getHivesRootFolder(Context context) {
        return new File(context.getFilesDir().getAbsolutePath() + File.separator + HIVES_ROOT_FOLDER_NAME + File.separator);
    }

    public List<Hive> loadAllHives() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        // Same path as getHivesRootFolder returns.
        File root = new File(context.getFilesDir().getAbsolutePath() + File.separator + HIVES_ROOT_FOLDER_NAME + File.separator);
        return loadHivesFromFolder(root);
    }

    private List<Hive> loadHivesFromFolder(File folder) {
        List<Hive> hives = new LinkedList<>();
        if (folder.isDirectory()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(HIVE_FILE_EXTENSION);
                }
            };

            // listFiles returns null if the folder can't be read, which the next check turns into
            // an empty result.
            File[] hivesFiles = folder.listFiles(filter);
            if (hivesFiles != null) {
                for (File hiveFile : hivesFiles) {

                    // Since the renamed file no longer ends in .hive, it is not listed again on
                    // later loads.
                    if (hiveFile.getName().contains("_")) {
                        // Names with an underscore are moved aside instead of being loaded
                        hiveFile.renameTo(new File(hiveFile.getAbsolutePath() + HIVE_FILE_OLD_EXTENSION + System.currentTimeMillis()));
                    } else {
                        Hive hive = loadHive(hiveFile, context);
                        // loadHive returns null for unreadable or undeserializable files, which
                        // are skipped and left in place.
                        if (hive != null) {
                            // Guarantees callers a non-null production map even for hives saved
                            // without one.
                            if (hive.production == null) {
                                hive.production = new HashMap<>();
                            }
                            hives.add(hive);
                        }
                    }
                }
            }
        }

        return hives;
    }

    /**
     * Reads the whole file into memory and hands the text to HiveSerializer; any exception is
     * printed and yields null, so one bad file never stops a folder load.
     */
    private Hive loadHive(File file, Context context) {
        InputStream iStream = null;
        Hive hive = null;
        try {
            iStream = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int replySize = 0;

            // replySize starts at 0 only to enter the loop; read returns -1 at end of file, and
            // each non-negative count is appended.
            while ((replySize) > -1) {
                replySize = iStream.read(buffer);
                if (replySize > -1) {
                    baos.write(buffer, 0, replySize);
                }
            }

            // Decoded with the platform default charset, matching the getBytes call in saveHive.
            String serializedHive = new String(baos.toByteArray());
            hive = HiveSerializer.deserialize(serializedHive, context);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return hive;
    }

    /**
     * Builds the internal path from the id, e.g. id 7 gives <filesDir>/apiarymanager/7.hive; two
     * hives with the same id share one file.
     */
    public static String getHiveFileName(Context context, Hive hive) {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        String hiveName =  hive.id + HIVE_FILE_EXTENSION;
        return context.getFilesDir().getAbsolutePath() + File.separator + HIVES_ROOT_FOLDER_NAME + File.separator + hiveName;
    }

    /**
     * Same as getHiveFileName but under apiarymanager_foreign, so imported hives never overwrite
     * own hives with the same id.
     */
    public static String getForeignHiveFileName(Context context, Hive hive) {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        String hiveName =  hive.id + HIVE_FILE_EXTENSION;
        return context.getFilesDir().getAbsolutePath() + File.separator + FOREIGN_HIVES_ROOT_FOLDER_NAME + File.separator + hiveName;
    }

    public void importForeignHive(Hive hive) throws HiveDAOException {
        saveHive(hive, true);
    }

    public void saveHive(Hive hive) throws HiveDAOException {
        saveHive(hive, false);
    }

    /**
     * Serializes the hive with Gson and writes it over any existing file at the computed path;
     * open or write failures are rethrown as HiveDAOException, while a failure on close is only
     * printed.
     */
    private void saveHive(Hive hive, boolean isForeign) throws HiveDAOException {
        Gson gson = new Gson();
        String hiveString = gson.toJson(hive);

        File file;
        if (isForeign) {
            file = new File(getForeignHiveFileName(context, hive));
        } else {
            file = new File(getHiveFileName(context, hive));
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(hiveString.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new HiveDAOException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new HiveDAOException(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Soft delete: the renamed file no longer ends in .hive, so loadAllHives stops returning it
     * while the data stays on disk. The flag picks the foreign or the internal folder.
     */
    public void removeHive(Hive hive, boolean isForeignVisible) {
        String toRemove;
        if (isForeignVisible) {
            toRemove = getForeignHiveFileName(context, hive);
        } else {
            toRemove = getHiveFileName(context, hive);
        }
        if (toRemove != null) {
            new File(toRemove).renameTo(new File(toRemove + HIVE_FILE_DELETED_EXTENSION + System.currentTimeMillis()));
        }
    }

    // Creates a folder to save the hives in case it's not there yet
    private void ensureSaveFolder() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        File root = new File(context.getFilesDir().getAbsolutePath() + File.separator + HIVES_ROOT_FOLDER_NAME + File.separator);
        if (!root.exists()) {
            root.mkdirs();
        }
        File foreignRoot = new File(context.getFilesDir().getAbsolutePath() + File.separator + FOREIGN_HIVES_ROOT_FOLDER_NAME + File.separator);
        if (!foreignRoot.exists()) {
            foreignRoot.mkdirs();
        }
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isExternalStorageWritable, also accepts a read-only mount.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Loads every hive from apiarymanager on external storage and saves each into the internal
     * folder, replacing internal hives with the same id. A hive that fails to save is printed and
     * skipped; underscore-named files in the external folder are renamed by the load step.
     */
    public void importExternalHives() {
        String rootExternalFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        File root = new File(rootExternalFolder + File.separator + HIVES_ROOT_FOLDER_NAME + File.separator);
        List<Hive> inputHives = loadHivesFromFolder(root);

        for (Hive hive : inputHives) {
            try {
                this.saveHive(hive);
            } catch (HiveDAOException e) {
                e.printStackTrace();
            }
        }
    }
}
