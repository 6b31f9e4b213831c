/*
 * Lets ViewModelProvider build a SmartScaleViewModel for a given application and hive id, passing
 * both to its two-argument constructor.
 */
package com.norvevia.beenary.smartscale.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SmartScaleViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private int hiveId;

    public SmartScaleViewModelFactory(Application application, int hiveId) {
        this.application = application;
        this.hiveId = hiveId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> aClass) {

        // Only SmartScaleViewModel or one of its supertypes is accepted, which keeps the unchecked
        // cast below valid.
        if (!aClass.isAssignableFrom(SmartScaleViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new SmartScaleViewModel(application, hiveId);
    }
}
