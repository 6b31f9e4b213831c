/*
 * Lets a ViewModelProvider build CloudViewModel, whose constructor takes the Application that this
 * factory holds.
 */
package com.norvevia.beenary.cloud;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the cloud view model with the application.
 */
public class CloudViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Stored once at construction and handed to every CloudViewModel this factory creates.
     */
    private Application application;

    public CloudViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This matches when the requested class is CloudViewModel or a supertype of it. Every
        // other request throws.
        if (modelClass.isAssignableFrom(CloudViewModel.class)) {
            //noinspection unchecked
            return (T) new CloudViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
