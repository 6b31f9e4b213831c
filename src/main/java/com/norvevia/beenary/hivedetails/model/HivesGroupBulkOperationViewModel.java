/*
 * Gives a group of hives one in-memory "virtual" hive, so a single set of visit operations can be
 * recorded for all of them at once. The constructor merges the operations from each group hive's
 * visit (as returned by HiveUtils.getTodayVisit) into the virtual hive's only visit.
 * operationExecuted then mirrors each change onto the virtual hive and onto every real hive
 * fetched from the HivesManager singleton. saveHivesGroup persists those hives and republishes the
 * virtual hive. The selected activities group and visit are held in lazily created LiveData that
 * the UI observes.
 */
package com.norvevia.beenary.hivedetails.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.hivedetails.tabs.nvisits.ActivitiesGroup;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HivesGroupBulkOperationViewModel extends AndroidViewModel implements OperationViewModel {
    private SimpleHivesGroup simpleHivesGroup;
    /**
     * Id -1 marks a hive that lives only here; it is published through currentHiveLiveData, and
     * saving goes only through the group's own hive ids.
     */
    private Hive virtualHive;
    private MutableLiveData<Hive> currentHiveLiveData;
    private MutableLiveData<ActivitiesGroup> currentSelectedActivitiesGroup = null;
    private MutableLiveData<HiveVisit> currentHiveVisitLiveData = null;


    HivesGroupBulkOperationViewModel(@NonNull Application application, SimpleHivesGroup simpleHivesGroup) {
        super(application);
        this.simpleHivesGroup = simpleHivesGroup;
        this.virtualHive = new Hive(-1, HiveType.WARRE, "", "", true);
        // The next line reads this visit back through HiveUtils.getTodayVisit, and the merge below
        // adds operations to that same object.
        this.virtualHive.visits.add(new HiveVisit(Calendar.getInstance().getTime()));
        HiveVisit virtualHiveVisit = HiveUtils.getTodayVisit(virtualHive);
        for (Integer hiveId : simpleHivesGroup.hivesIds) {
            Hive hive = HivesManager.getInstance().getHive(hiveId);
            if (hive != null) {
                HiveVisit hiveVisit = HiveUtils.getTodayVisit(hive);
                if (hiveVisit != null) {
                    for (HiveVisitOperation operation : hiveVisit.operations) {
                        // Operations are matched by HiveVisitOperation.equals, so an operation
                        // done on several hives appears once, as the first hive's instance.
                        // Example: if hives 3 and 5 both hold equal feeding entries, only hive 3's
                        // entry is added.
                        if (!virtualHiveVisit.operations.contains(operation)) {
                            virtualHiveVisit.operations.add(operation);
                        }
                    }
                }
            }
        }
        // Setting the value here means observers that attach later still get the merged hive,
        // because LiveData hands its current value to new observers.
        getCurrentHiveLiveData().setValue(virtualHive);
    }

    /**
     * Each getter creates its LiveData on first call, so the fields stay null until then; the
     * constructor relies on this for currentHiveLiveData.
     */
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

    /**
     * Positions count from the newest visit: with three visits, position 0 selects the last
     * element of visits and position 2 the first.
     */
    public void hiveVisitSelected(int position) {
        getCurrentHiveVisitLiveData().setValue(virtualHive.visits.get(virtualHive.visits.size() - position - 1));
    }

    public void groupSelected(ActivitiesGroup activitiesGroup) {
        getCurrentSelectedActivitiesGroup().setValue(activitiesGroup);
    }

    public void groupDeselected() {
        getCurrentSelectedActivitiesGroup().setValue(null);
    }

    public void operationExecuted(HiveVisitOperation hiveVisitOperation) {
        // List.remove(Object) drops only the first equal element, so the loop repeats until none
        // remain. A performed operation is then added back once, so repeated calls leave a single
        // entry, and an unperformed one ends up removed.
        while (HiveUtils.getOrCreateTodayVisit(virtualHive).operations.contains(hiveVisitOperation)) {
            HiveUtils.getOrCreateTodayVisit(virtualHive).operations.remove(hiveVisitOperation);
        }
        if (hiveVisitOperation.performed) {
            HiveUtils.getOrCreateTodayVisit(virtualHive).operations.add(hiveVisitOperation);
        }
        if(simpleHivesGroup!=null) {
            for (Integer hiveId : simpleHivesGroup.hivesIds) {
                Hive hive = HivesManager.getInstance().getHive(hiveId);
                if (hive != null) {
                    // Each real hive gets the same remove-all-then-add treatment, but receives the
                    // result of copyOf rather than the instance held by the virtual hive.
                    while (HiveUtils.getOrCreateTodayVisit(hive).operations.contains(hiveVisitOperation)) {
                        HiveUtils.getOrCreateTodayVisit(hive).operations.remove(hiveVisitOperation);
                    }
                    if (hiveVisitOperation.performed) {
                        HiveUtils.getOrCreateTodayVisit(hive).operations.add(copyOf(hiveVisitOperation));
                    }
                }
            }
        }
        // Saving runs after every change, so each edit is written for every hive in the group
        // straight away.
        saveHivesGroup();
    }

    /**
     * A hive's own copy of the operation, with its type and uuid.
     */
    private static HiveVisitOperation copyOf(HiveVisitOperation hiveVisitOperation) {
        // type and uuid are assigned from the source after getACopy, so the copy matches the
        // source in both, whatever getACopy fills in.
        HiveVisitOperation copy = hiveVisitOperation.getACopy();
        copy.type = hiveVisitOperation.type;
        copy.uuid = hiveVisitOperation.uuid;
        return copy;
    }

    public void saveHivesGroup() {
        if(simpleHivesGroup!=null) {
            // Ids for which HivesManager returns no hive are skipped. The virtual hive is
            // republished even when the group is null, so observers redraw.
            for (Integer hiveId : simpleHivesGroup.hivesIds) {
                if (HivesManager.getInstance().getHive(hiveId) != null) {
                    HivesManager.getInstance().saveHive(hiveId);
                }
            }
        }
        getCurrentHiveLiveData().setValue(virtualHive);
    }

    /**
     * Returns the selected group's list, with entries recorded in the virtual hive's visit swapped
     * in. With no group selected it returns an empty list; if the map lacks the group, it returns
     * the null that Map.get gives.
     */
    public List<HiveVisitOperation> getOperationsForSelectedGroup(Map<ActivitiesGroup, List<HiveVisitOperation>> operations) {
        List<HiveVisitOperation> actualList = new LinkedList<>();
        if (HiveUtils.getTodayVisit(virtualHive) != null) {
            actualList = HiveUtils.getTodayVisit(virtualHive).operations;
        }
        if (getCurrentSelectedActivitiesGroup().getValue() != null) {
            return getCompleteOperationsList(actualList, operations).get(getCurrentSelectedActivitiesGroup().getValue());
        } else return new LinkedList<>();
    }

    /**
     * Rewrites the given map in place and returns it. Each group's list is rebuilt in the same
     * order, and any operation equal to one in todaysVisitOperations is replaced by that recorded
     * instance. Example: [A, B] with today's [B2], where B2 equals B, becomes [A, B2].
     */
    static Map<ActivitiesGroup, List<HiveVisitOperation>> getCompleteOperationsList(@NonNull List<HiveVisitOperation> todaysVisitOperations, Map<ActivitiesGroup, List<HiveVisitOperation>> operations) {
        for (ActivitiesGroup group : operations.keySet()) {
            List<HiveVisitOperation> groupOps = operations.get(group);
            List<HiveVisitOperation> newGroupOps = new LinkedList<>();
            for (HiveVisitOperation op : groupOps) {
                if (todaysVisitOperations.contains(op)) {
                    newGroupOps.add(todaysVisitOperations.get(todaysVisitOperations.indexOf(op)));
                } else
                    newGroupOps.add(op);
            }
            operations.put(group, newGroupOps);
        }
        return operations;
    }

    /**
     * Calls HiveUtils.getOrCreateTodayVisit for each group hive, then saves and reselects after
     * each one. The reselection passes visits.size()-1, which hiveVisitSelected maps to index 0 of
     * the virtual hive's visits.
     */
    public void addTodayVisit() {
        if (simpleHivesGroup!=null) {
            for (Integer hiveId : simpleHivesGroup.hivesIds) {
                Hive hive = HivesManager.getInstance().getHive(hiveId);
                if (hive != null) {
                    HiveUtils.getOrCreateTodayVisit(hive);
                    saveHivesGroup();
                    hiveVisitSelected(virtualHive.visits.size() - 1);
                }
            }
        }
    }
}
