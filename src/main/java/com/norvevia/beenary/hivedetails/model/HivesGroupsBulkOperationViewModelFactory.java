/*
 * Supplies HivesGroupBulkOperationViewModel with its application and hive group, which
 * ViewModelProvider cannot pass on its own. The view model's constructor is package-private, so
 * the view model is built here.
 */
package com.norvevia.beenary.hivedetails.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.norvevia.beenary.napiary.SimpleHivesGroup;

public class HivesGroupsBulkOperationViewModelFactory implements ViewModelProvider.Factory {
    private Application application;
    private SimpleHivesGroup hivesGroup;

    public HivesGroupsBulkOperationViewModelFactory(Application application, SimpleHivesGroup hivesGroup) {
        this.application = application;
        this.hivesGroup = hivesGroup;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Rejects with IllegalArgumentException any requested class that is neither the bulk view
        // model nor one of its supertypes.
        if (modelClass.isAssignableFrom(HivesGroupBulkOperationViewModel.class)) {
            //noinspection unchecked
            return (T) new HivesGroupBulkOperationViewModel(application, hivesGroup);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
