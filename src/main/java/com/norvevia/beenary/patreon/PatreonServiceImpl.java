/*
 * Opens a fixed supporter web page in the browser and keeps one timestamp in private preferences
 * to decide when to ask for support again. updatePatreonReminder stores the current time,
 * disablePatreonReminder stores 0, and isBegPending compares the stored value with now.
 */
package com.norvevia.beenary.patreon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.norvevia.beenary.BeenaryApplication;

public class PatreonServiceImpl implements PatreonService {

    private static final String PATREON_LANDING = "https://creator-page.example/supporter?fan_landing=true";
    private static final String PATREON_PREFERENCES = "com.norvevia.beenary.patreon.patreon_preferences";
    private static final String REMINDER_KEY = "com.norvevia.beenary.patreon.reminder";
    /**
     * About two weeks in milliseconds: 14 × 24 × 3600 × 1000 = 1,209,600,000.
     */
    private static final double TWO_WEEKS = 1.21E9;

    @Override
    public void goToPatreon() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PATREON_LANDING));
        // Needed because the activity is started from the application context rather than from an
        // activity.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BeenaryApplication.getAppContext().startActivity(browserIntent);
    }

    @Override
    public void updatePatreonReminder() {
        saveReminder(System.currentTimeMillis());
    }

    @Override
    public boolean isBegPending() {
        SharedPreferences sharedPreferences = BeenaryApplication.getAppContext().getSharedPreferences(PATREON_PREFERENCES, 0);
        // A missing value defaults to 1, so before any save the reminder counts as long overdue
        // and isBegPending returns true.
        long reminder =  sharedPreferences.getLong(REMINDER_KEY, 1);

        // 0 is the disabled marker written by disablePatreonReminder and always yields false.
        return (reminder != 0) && System.currentTimeMillis() - reminder > TWO_WEEKS;
    }

    @Override
    public void disablePatreonReminder() {
        saveReminder(0);
    }

    private void saveReminder(long reminder) {
        SharedPreferences sharedPreferences = BeenaryApplication.getAppContext().
                getSharedPreferences(PATREON_PREFERENCES, 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(REMINDER_KEY, reminder);
        editor.apply();
    }

}
