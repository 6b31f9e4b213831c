package com.norvevia.beenary.hivedetails.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.hivedetails.tabs.nvisits.ActivitiesGroup;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveBodyType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the hive details screen: the hive (the instance HivesManager caches), the shown
 * visit and the open activities group. Edits are made on that instance and saved by id.
 */
public class HiveDetailsViewModel extends AndroidViewModel implements OperationViewModel {
    private int hiveId;
    private Hive hive;
    private MutableLiveData<Hive> currentHiveLiveData;
    private MutableLiveData<ActivitiesGroup> currentSelectedActivitiesGroup = null;
    private MutableLiveData<HiveVisit> currentHiveVisitLiveData = null;


    HiveDetailsViewModel(@NonNull Application application, int hiveId) {
        super(application);
        this.hiveId = hiveId;
        this.hive = HivesManager.getInstance().getHive(hiveId);
        getCurrentHiveLiveData().setValue(hive);
    }

    public MutableLiveData<Hive> getCurrentHiveLiveData() {
        if (currentHiveLiveData == null) {
            currentHiveLiveData = new MutableLiveData<>();
        }
        return currentHiveLiveData;
    }

    public MutableLiveData<ActivitiesGroup> getCurrentSelectedActivitiesGroup() {
        if (currentSelectedActivitiesGroup == null) {
            currentSelectedActivitiesGroup = new MutableLiveData<>();
        }
        return currentSelectedActivitiesGroup;
    }

    public MutableLiveData<HiveVisit> getCurrentHiveVisitLiveData() {
        if (currentHiveVisitLiveData == null) {
            currentHiveVisitLiveData = new MutableLiveData<>();
        }
        return currentHiveVisitLiveData;
    }

    public void hiveVisitSelected(int position) {
        // Positions count from the oldest visit: with 3 visits, position 0 selects index 2 and
        // position 2 selects index 0, the newest.
        getCurrentHiveVisitLiveData().setValue(hive.visits.get(hive.visits.size() - position - 1));
    }

    public void groupSelected(ActivitiesGroup activitiesGroup) {
        getCurrentSelectedActivitiesGroup().setValue(activitiesGroup);
    }

    public void groupDeselected() {
        getCurrentSelectedActivitiesGroup().setValue(null);
    }

    public void addTodayVisit() {
        HiveVisit todayVisit = HiveUtils.getOrCreateTodayVisit(hive);
        saveHivesGroup();
        getCurrentHiveVisitLiveData().setValue(todayVisit);
    }

    public void operationExecuted(HiveVisitOperation hiveVisitOperation) {
        HiveVisit todayVisit = HiveUtils.getOrCreateTodayVisit(hive);
        // remove(Object) drops only the first equal entry, so the loop clears every copy.
        while (todayVisit.operations.contains(hiveVisitOperation)) {
            todayVisit.operations.remove(hiveVisitOperation);
        }
        if (hiveVisitOperation.performed) {
            todayVisit.operations.add(hiveVisitOperation);
        }
        saveHivesGroup();
    }

    public void saveHivesGroup() {
        HivesManager.getInstance().saveHive(hiveId);
        // Republishes the same instance so observers refresh after edits made in place.
        getCurrentHiveLiveData().setValue(hive);
    }

    /**
     * Returns the selected group's operations, using today's recorded instance wherever one is
     * equal; returns an empty list when no group is selected.
     */
    public List<HiveVisitOperation> getOperationsForSelectedGroup(Map<ActivitiesGroup, List<HiveVisitOperation>> operations) {
        List<HiveVisitOperation> actualList = new LinkedList<>();
        if (HiveUtils.getTodayVisit(hive) != null) {
            actualList = HiveUtils.getTodayVisit(hive).operations;
        }
        if (getCurrentSelectedActivitiesGroup().getValue() != null) {
            return HivesGroupBulkOperationViewModel.getCompleteOperationsList(actualList, operations).get(getCurrentSelectedActivitiesGroup().getValue());
        } else return new LinkedList<>();
    }

    // STRUCTURE

    public void addNewBody(HiveBodyType hiveBodyType) {
        HiveVisit todayVisit = HiveUtils.getOrCreateTodayVisit(hive);
        todayVisit.bodies.add(new HiveBody(hiveBodyType));
        saveHivesGroup();
        getCurrentHiveVisitLiveData().setValue(todayVisit);
    }

    /**
     * bodyIndex is a list index in today's visit (the remove button shows only there).
     */
    public void removeBody(int bodyIndex) {
        HiveVisit todayVisit = HiveUtils.getOrCreateTodayVisit(hive);
        todayVisit.bodies.remove(bodyIndex);
        HivesManager.getInstance().saveHive(hiveId);
        getCurrentHiveVisitLiveData().setValue(todayVisit);
    }

    /**
     * Adds to the body the edit dialog holds; saved only by updateBodyConfigurationChange, so a
     * cancelled dialog can put the old frames back.
     */
    public void addNewFrame(int bodyIndex, Frame frame) {
        hive.getLastVisit().bodies.get(bodyIndex).frames.add(frame);
    }

    public void updateBodyConfigurationChange(List<Frame> frames, int bodyIndex) {
        hive.getLastVisit().bodies.get(bodyIndex).frames = frames;
        HivesManager.getInstance().saveHive(hiveId);
        getCurrentHiveVisitLiveData().setValue(getCurrentHiveVisitLiveData().getValue());
    }

    /**
     * Positions are adapter positions, shown in reverse order: row p is bodies[size - p - 1]. Only
     * today's visit can be changed; nothing is saved or republished while dragging.
     */
    public void swapBodiesInMemory(int fromPosition, int toPosition) {
        HiveVisit hiveVisit = getCurrentHiveVisitLiveData().getValue();
        if (HiveUtils.hiveVisitWasToday(hiveVisit)) {
            int size = hiveVisit.bodies.size();
            Collections.swap(hiveVisit.bodies, size - fromPosition - 1, size - toPosition - 1);
        }
    }

    public void finalizeBodySwap() {
        HivesManager.getInstance().saveHive(hiveId);
        getCurrentHiveVisitLiveData().setValue(getCurrentHiveVisitLiveData().getValue());
    }

    // VISITS

    public void changeVisitDate(int hiveId, long visitTime, long newTime) {
        for (HiveVisit hiveVisit : hive.visits) {
            if (hiveVisit.getTime() == visitTime) {
                hiveVisit.date = new Date(newTime);
                break;
            }
        }
        // Saving puts the visits back in newest-first order.
        saveHivesGroup();
        getCurrentHiveVisitLiveData().setValue(getCurrentHiveVisitLiveData().getValue());
    }

    public void removeVisit(int hiveId, long visitTime) {
        HiveVisit removedVisit = null;
        for (HiveVisit hiveVisit : hive.visits) {
            if (hiveVisit.getTime() == visitTime) {
                removedVisit = hiveVisit;
                break;
            }
        }
        hive.visits.remove(removedVisit);
        saveHivesGroup();
        // The shown visit is gone, so the newest one is shown instead.
        if (removedVisit != null && removedVisit == getCurrentHiveVisitLiveData().getValue()) {
            getCurrentHiveVisitLiveData().setValue(hive.visits.get(0));
        }
    }

    // SUMMARY (no republish: it would reset the cursor of the field being typed in)

    public void updateGeneralCharacteristics(String generalCharacteristics) {
        hive.generalCharacteristics = generalCharacteristics;
        HivesManager.getInstance().saveHive(hiveId);
    }

    public void updateQueenOrigin(String queenOrigin) {
        hive.queenOrigin = queenOrigin;
        HivesManager.getInstance().saveHive(hiveId);
    }

    public void updateYearOfThelastQueenChange(int year) {
        hive.yearOfTheLastQueenChange = year;
        HivesManager.getInstance().saveHive(hiveId);
    }

    public void updateHiveProduction(int year, int value) {
        hive.production.put(year, value);
        HivesManager.getInstance().saveHive(hiveId);
    }
}
