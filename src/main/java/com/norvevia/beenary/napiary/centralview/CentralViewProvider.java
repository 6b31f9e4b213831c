package com.norvevia.beenary.napiary.centralview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.beenary.model.Hive;

/**
 * A provider that builds, for a {@link Hive}, the {@link View} displayed in the center of the screen.
 */

public abstract class CentralViewProvider {
    /**
     * Builds a new view for one hive. Implementations inflate against container without attaching
     * to it.
     */
    public abstract View getCentralView(Hive hive, Activity activity, ViewGroup container);
}
