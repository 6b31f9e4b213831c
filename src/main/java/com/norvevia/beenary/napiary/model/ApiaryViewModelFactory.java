/*
 * Hands the lifecycle provider an apiary view model built with the stored application. Asking for
 * any class the apiary model cannot be assigned to throws IllegalArgumentException.
 */
package com.norvevia.beenary.napiary.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the apiary view model, whose constructor is visible only inside this package.
 */
public class ApiaryViewModelFactory implements ViewModelProvider.Factory {
    private Application application;

    public ApiaryViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts ViewModel itself or any other supertype of the apiary
        // model, so such a request still gets a new apiary model.
        if (modelClass.isAssignableFrom(ApiaryViewModel.class)) {
            //noinspection unchecked
            return (T) new ApiaryViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
