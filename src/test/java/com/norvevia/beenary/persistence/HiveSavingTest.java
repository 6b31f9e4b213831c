package com.norvevia.beenary.persistence;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.serializer.HiveSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Saving and loading hives: the writer thread while a screen edits the hive, and failed writes. */
@RunWith(RobolectricTestRunner.class)
public class HiveSavingTest {

    @Test
    public void savesOverlappingEditsStoreTheLastStateAndLaterSavesGoOn() throws Exception {
        TestData.store(TestData.hive(1, 0, 2, 5), TestData.hive(2, 3));
        HivesManager manager = HivesManager.getInstance();
        HiveVisit today = HiveUtils.getTodayVisit(manager.getHive(1));

        // a burst of edits to today's visit, each saved at once, as the bulk visit's free text does
        for (int i = 1; i <= 3000; i++) {
            today.operations.add(new HiveVisitOperation("edit " + i, true));
            manager.saveHive(1);
        }

        assertNotNull(TestData.stored(1, h -> HiveUtils.getTodayVisit(h).operations.size() == 3000));
        manager.getHive(2).visits.get(0).details = "after the burst";
        manager.saveHive(2);
        assertNotNull(TestData.stored(2, h -> "after the burst".equals(h.visits.get(0).details)));
    }

    /** A folder in the way of the hive's file, so storage refuses to write it. */
    private static void unwritable(int id) {
        new File(HiveDAO.getHivesRootFolder(TestData.context()), id + ".hive").mkdirs();
    }

    @Test
    public void aRenumberingThatCannotBeWrittenKeepsTheHive() throws Exception {
        TestData.store(TestData.hive(3, 0));
        unwritable(4);
        HivesManager.getInstance().updateHiveId(3, 4);
        HivesManager.getInstance().reloadHives();
        assertNotNull(HivesManager.getInstance().getHive(3));
    }

    @Test
    public void aHiveTheOldManagerCannotWriteIsNotListed() {
        unwritable(5);
        HivesManagerOld.getInstance().addHive(TestData.hive(5, 0));
        assertNull(HivesManagerOld.getInstance().getHive(5));
    }

    @Test
    public void anOperationStoredWithoutATypeLoads() {
        Hive hive = TestData.hive(1, 0);
        hive.visits.get(0).operations.add(new HiveVisitOperation("old", true, null, null));
        assertNotNull(HiveSerializer.deserialize(HiveSerializer.serialize(hive), TestData.context()));
    }
}
