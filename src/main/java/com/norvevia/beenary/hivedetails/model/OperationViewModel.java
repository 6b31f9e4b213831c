/*
 * Group-selection contract that lets ActivitiesGroupRecyclerViewAdapter drive any view model
 * keeping the selected ActivitiesGroup in LiveData.
 */
package com.norvevia.beenary.hivedetails.model;

import androidx.lifecycle.MutableLiveData;

import com.norvevia.beenary.hivedetails.tabs.nvisits.ActivitiesGroup;

public interface OperationViewModel {


    void groupSelected(ActivitiesGroup activitiesGroup);

    void groupDeselected();

    MutableLiveData<ActivitiesGroup> getCurrentSelectedActivitiesGroup();
}
