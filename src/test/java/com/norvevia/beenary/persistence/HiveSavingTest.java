package com.norvevia.beenary.persistence;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

/** HivesManager's writer thread while a screen goes on editing the hive it writes. */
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
}
