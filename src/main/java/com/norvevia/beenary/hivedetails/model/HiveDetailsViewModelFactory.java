package com.norvevia.beenary.hivedetails.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Lets the provider build the hive details view model with a hive id, which a no-argument
 * constructor could not receive.
 */
public class HiveDetailsViewModelFactory implements ViewModelProvider.Factory {
    private Application application;
    private int hiveId;

    public HiveDetailsViewModelFactory(Application application, int hiveId) {
        this.application = application;
        this.hiveId = hiveId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(HiveDetailsViewModel.class)) {
            //noinspection unchecked
            return (T) new HiveDetailsViewModel(application, hiveId);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
