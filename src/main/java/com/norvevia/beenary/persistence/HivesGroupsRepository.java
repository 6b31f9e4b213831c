/*
 * Keeps the list of simple hive groups as one JSON file in the hives root folder. On load the file
 * is read if present; otherwise the list is taken from shared preferences and written to the file,
 * so later loads use the file. Saving always rewrites the whole list.
 */
package com.norvevia.beenary.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class HivesGroupsRepository {

    /**
     * Lives inside the folder HiveDAO's constructor creates; without that folder, saving fails
     * with FileNotFoundException.
     */
    private static String HIVE_GROUPS_FILE_NAME = "simple.hivegroups";
    /**
     * Older storage location, read only when the groups file does not exist yet; the entry is not
     * cleared after copying.
     */
    private static String SHARED_PREFERENCES_NAME = "com.norvevia.beenary.sharedprefs";
    private static String HIVES_GROUPS_KEY = "hives.groups";

    public static final String URGENT_VISITS = "URGENT_VISITS";

    private Context context;

    public HivesGroupsRepository(Context context) {
        this.context = context;
    }

    public List<SimpleHivesGroup> loadHivesGroups() {
        File root = HiveDAO.getHivesRootFolder(context);
        File currentHivesGroupFile = new File(root.getAbsolutePath() + File.separator + HIVE_GROUPS_FILE_NAME);

        if (currentHivesGroupFile.exists()) {
            return readFromFile(currentHivesGroupFile);
        } else {
            // The default "[]" parses to an empty list, so a fresh install writes an empty groups
            // file.
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            String serializedGroups = sharedPreferences.getString(HIVES_GROUPS_KEY, "[]");

            Gson gson = new Gson();
            List<SimpleHivesGroup> hivesGroups = gson.fromJson(serializedGroups, new TypeToken<List<SimpleHivesGroup>>(){}.getType());

            try {
                saveHivesGroups(hivesGroups);
            } catch (HiveDAOException e) {
                e.printStackTrace();
                // If the copy to file fails, an empty list is returned even though the preferences
                // held groups, and the next load tries the copy again.
                return new LinkedList<>();
            }
            return hivesGroups;
        }
    }

    /**
     * Returns null when opening or reading fails, so loadHivesGroups can return null; malformed
     * JSON is not caught here and Gson's exception propagates.
     */
    private static List<SimpleHivesGroup> readFromFile(File file) {
        InputStream iStream = null;
        try {
            iStream = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int replySize = 0;

            while ((replySize) > -1) {
                replySize = iStream.read(buffer);
                if (replySize > -1) {
                    baos.write(buffer, 0, replySize);
                }
            }

            String serializedGroups = new String(baos.toByteArray());
            Gson gson = new Gson();
            return gson.fromJson(serializedGroups, new TypeToken<List<SimpleHivesGroup>>(){}.getType());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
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

        return null;
    }

    /**
     * Overwrites the file with the full list; an open or write failure becomes HiveDAOException, a
     * close failure is only printed.
     */
    public void saveHivesGroups(List<SimpleHivesGroup> hivesGroups) throws HiveDAOException {
        File root = HiveDAO.getHivesRootFolder(context);
        File currentHivesGroupFile = new File(root.getAbsolutePath() + File.separator + HIVE_GROUPS_FILE_NAME);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(currentHivesGroupFile);
            String hivesGroupsString = new Gson().toJson(hivesGroups);
            fileOutputStream.write(hivesGroupsString.getBytes());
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
}
