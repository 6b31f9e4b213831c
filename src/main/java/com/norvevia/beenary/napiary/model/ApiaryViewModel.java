/*
 * Holds the state of the apiary screen as LiveData: the list of hive groups, the selected group
 * and its index, the hive list shown for it, and the hive to scroll to. loadHiveGroups rebuilds
 * the group list from HivesManager. groupSelected clears all filters and then turns the selected
 * group into a hive list through HivesGroupProvider. Edits go to HivesManager first, and then the
 * groups or the current group are reloaded so observers see the change. Filters from
 * FilterProvider replace the shown list without changing the selected group.
 */
package com.norvevia.beenary.napiary.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Apiary;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.napiary.HivesGroup;
import com.norvevia.beenary.napiary.HivesGroupProvider;
import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.norvevia.beenary.napiary.filters.FilterProvider;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.LinkedList;
import java.util.List;

public class ApiaryViewModel extends AndroidViewModel {

    private MutableLiveData<List<Hive>> currentHivesListLiveData;
    private MutableLiveData<List<HivesGroup>> hiveGroupsLiveData;
    private MutableLiveData<Hive> updatedHive;
    private MutableLiveData<Integer> currentVisibleHive;
    private MutableLiveData<HivesGroup> currentSelectedGroupLiveData;
    /**
     * -1 means no group has been selected yet; in that case reloadChanges picks index 0.
     */
    private int currentSelectedGroupIndex = -1;

    ApiaryViewModel(Application application) {
        super(application);
    }

    /**
     * Each LiveData getter creates its holder on the first call, so callers may observe it before
     * any value is set.
     */
    public MutableLiveData<List<Hive>> getCurrentHivesListLiveData() {
        if (currentHivesListLiveData == null) {
            currentHivesListLiveData = new MutableLiveData<>();
        }

        return currentHivesListLiveData;
    }

    public MutableLiveData<List<HivesGroup>> getCurrentHiveGroups() {
        if (hiveGroupsLiveData == null) {
            hiveGroupsLiveData = new MutableLiveData<>();
        }

        return hiveGroupsLiveData;
    }

    public MutableLiveData<HivesGroup> getCurrentSelectedGroup() {
        if (currentSelectedGroupLiveData == null) {
            currentSelectedGroupLiveData = new MutableLiveData<>();
        }

        return currentSelectedGroupLiveData;
    }

    public MutableLiveData<Integer> getCurrentVisibleHive() {
        if (currentVisibleHive == null) {
            currentVisibleHive = new MutableLiveData<>();
        }

        return currentVisibleHive;
    }

    public void scrollToHive(int hiveId) {
        getCurrentVisibleHive().setValue(hiveId);
    }

    /**
     * The group list must already be loaded by loadHiveGroups, and the index must point into it.
     * Filters are cleared before the new list is published, so the shown list is the group's full
     * list. The scroll target is sent again so observers scroll to the same hive in the new list.
     */
    public void groupSelected(int groupIndex) {
        HivesGroup thisGroup = hiveGroupsLiveData.getValue().get(groupIndex);
        currentSelectedGroupIndex = groupIndex;
        getCurrentSelectedGroup().setValue(thisGroup);
        FilterProvider.getInstance().resetFilters();
        getCurrentHivesListLiveData().setValue(HivesGroupProvider.getHivesGroupProvider(thisGroup).getHivesList(thisGroup));
        if (getCurrentVisibleHive().getValue() != null) {
            scrollToHive(getCurrentVisibleHive().getValue());
        }
    }

    /**
     * Order is: the urgent group (only when urgent hives exist), then one group per apiary, then
     * stored simple groups. The urgent group comes and goes, so the kept index follows the
     * selected group's id.
     */
    void loadHiveGroups() {
        List<HivesGroup> hivesGroups = new LinkedList<>();

        if (HivesManager.getInstance().getUrgentVisitHives().size() > 0) {
            HivesGroup urgentHives = new HivesGroup("URGENT_VISITS", HivesGroup.HIVE_GROUP_TYPE.URGENT_VISITS, getApplication().getString(R.string.urgent_visits));
            hivesGroups.add(urgentHives);
        }

        for (Apiary apiary : HivesManager.getInstance().getLocations()) {
            HivesGroup apiaryVisitGroup = new HivesGroup(apiary.name, HivesGroup.HIVE_GROUP_TYPE.APIARY, apiary.name);
            hivesGroups.add(apiaryVisitGroup);
        }

        hivesGroups.addAll(HivesManager.getInstance().getHivesGroups());
        HivesGroup selected = getCurrentSelectedGroup().getValue();
        for (int i = 0; selected != null && i < hivesGroups.size(); i++)
            if (hivesGroups.get(i).getId().equals(selected.getId())) currentSelectedGroupIndex = i;

        getCurrentHiveGroups().setValue(hivesGroups);
    }

    /**
     * Re-selecting the current group rebuilds its list, so the new hive is in it before the scroll
     * request.
     */
    public void addHive(Hive hive) {
        HivesManager.getInstance().addHive(hive);
        groupSelected(currentSelectedGroupIndex);
        scrollToHive(hive.id);
    }

    /**
     * Only simple groups hold an explicit list of hive ids; any other type throws
     * IllegalArgumentException.
     */
    public void addHiveToGroup(Hive hive, HivesGroup hivesGroup) {
        if (hivesGroup.getType() == HivesGroup.HIVE_GROUP_TYPE.SIMPLE_GROUP) {
            HivesManager.getInstance().addHiveToGroup(hive.id, (SimpleHivesGroup) hivesGroup);
            triggerGroupContentChanged(hivesGroup);
            scrollToHive(hive.id);
        } else {
            throw new IllegalArgumentException("Invalid HivesGroup type");
        }
    }

    public void triggerGroupContentChanged(HivesGroup hivesGroup) {
        // Refreshes only when the changed group is the one on screen, matched by id since a
        // renamed or parceled group is another object.
        if (currentSelectedGroupIndex >= 0 && hivesGroup != null && hiveGroupsLiveData.getValue().get(currentSelectedGroupIndex).getId().equals(hivesGroup.getId())) {
            groupSelected(currentSelectedGroupIndex);
        }
    }

    public void addHiveGroup(SimpleHivesGroup hivesGroup) {
        HivesManager.getInstance().addHiveGroup(hivesGroup);
        loadHiveGroups();
    }

    public void removeHiveFromGroup(Hive hive, HivesGroup hivesGroup) {
        if (hivesGroup.getType() == HivesGroup.HIVE_GROUP_TYPE.SIMPLE_GROUP) {
            HivesManager.getInstance().removeHiveFromGroup(hive.id, (SimpleHivesGroup) hivesGroup);
            triggerGroupContentChanged(hivesGroup);
        } else {
            throw new IllegalArgumentException("Invalid HivesGroup type");
        }
    }

    public void removeHiveGroup(HivesGroup hivesGroup) {
        if (hivesGroup.getType() == HivesGroup.HIVE_GROUP_TYPE.SIMPLE_GROUP) {
            HivesManager.getInstance().removeHiveGroup((SimpleHivesGroup) hivesGroup);
            loadHiveGroups();
        } else {
            throw new IllegalArgumentException("Invalid HivesGroup type");
        }
    }

    /**
     * Groups are reloaded first, so the index and the stored list reflect the new name; the
     * content refresh then matches the group by id.
     */
    public void editHiveGroup(HivesGroup group, String name) {
        HivesManager.getInstance().editHiveGroup(group.getId(), name);
        loadHiveGroups();
        triggerGroupContentChanged(group);
    }

    public boolean isNewHiveGroupValid(String proposalName, String currentName) {
        return HivesManager.getInstance().isHiveGroupNameValid(proposalName, currentName);
    }

    /**
     * Works on the list currently shown, so it narrows a list that may already be filtered. The
     * hives LiveData must already exist, because the field is used directly.
     */
    public void applyHivesFilter(int groupId, int itemId) {
        currentHivesListLiveData.setValue(FilterProvider.getInstance().handleFilterSelected(groupId, itemId, currentHivesListLiveData.getValue()));
    }

    /**
     * Rebuilds from the selected group's full list and applies all checked filters; it does
     * nothing until a list has been shown once.
     */
    public void applyHivesFilter() {
        if (currentHivesListLiveData.getValue() != null) {
            HivesGroup currentGroup = currentSelectedGroupLiveData.getValue();
            List<Hive> unfilteredHiveList = HivesGroupProvider.getHivesGroupProvider(currentGroup).getHivesList(currentGroup);
            currentHivesListLiveData.setValue(FilterProvider.getInstance().handleFilterSelected(unfilteredHiveList));
        }
    }

    /**
     * Posts the same list again so observers run again; postValue also works off the main thread
     * and delivers the value later on it.
     */
    public void regenerateCurrentHivesListEvent() {
        currentHivesListLiveData.postValue(currentHivesListLiveData.getValue());
    }

    public void removeHive(Integer hiveId) {
        HivesManager.getInstance().removeHive(hiveId);
        groupSelected(currentSelectedGroupIndex);
    }

    /**
     * Group memberships are moved to the new id before HivesManager changes the hive's own id;
     * then the groups and the current list are rebuilt.
     */
    public void updateHiveId(Hive hive, int newId) {
        for(SimpleHivesGroup simpleHivesGroup: HivesManager.getInstance().getHivesGroups()) {
            if (simpleHivesGroup.hivesIds.contains(hive.id)) {
                HivesManager.getInstance().removeHiveFromGroup(hive.id, simpleHivesGroup);
                HivesManager.getInstance().addHiveToGroup(newId, simpleHivesGroup);
            }
        }
        HivesManager.getInstance().updateHiveId(hive.id, newId);
        loadHiveGroups();
        groupSelected(currentSelectedGroupIndex);
        scrollToHive(hive.id);
    }

    /**
     * Clears the active-sensor flag on every other hive with the same MAC address and saves each
     * one, so only the given hive can stay active for that address. The given hive itself is not
     * changed or saved here.
     */
    public void updateHivesSensorActive(Hive hive, String macAddress) {
        for (Hive otherHive : HivesManager.getInstance().getAllHives()) {
            if (macAddress.equals(otherHive.macAddress) && otherHive.id != hive.id && otherHive.isSensorActive) {
                otherHive.isSensorActive = false;
                HivesManager.getInstance().saveHive(otherHive.id);
            }
        }
        loadHiveGroups();
    }

    public void saveHive(Hive hive) {
        HivesManager.getInstance().saveHive(hive.id);
        loadHiveGroups();
        groupSelected(currentSelectedGroupIndex);
        scrollToHive(hive.id);
    }

    /**
     * With no earlier selection the first group is shown, so the group list must not be empty.
     */
    public void reloadChanges() {
        loadHiveGroups();
        if (currentSelectedGroupIndex == -1) {
            groupSelected(0);
        } else {
            groupSelected(currentSelectedGroupIndex);
        }
    }
}
