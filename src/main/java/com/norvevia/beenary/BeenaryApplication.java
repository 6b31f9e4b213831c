package com.norvevia.beenary;

import android.app.Application;
import android.content.Context;

import com.norvevia.beenary.persistence.HivesManager;

/**
 * Keeps the application context for classes that have no other context, and loads the hives so
 * that any screen can be the first one started.
 */
public class BeenaryApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        HivesManager.getInstance().initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
