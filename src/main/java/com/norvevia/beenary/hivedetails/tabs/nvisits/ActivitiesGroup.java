/*
 * Fixed set of visit activity groups, each pairing a string resource for its label with a drawable
 * resource for its icon. ActivitiesGroupRecyclerViewAdapter lists them in declaration order.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import com.norvevia.beenary.R;

/**
 * Enumerates the groups of visit activities present in the UI.
 */
public enum ActivitiesGroup {
    GENERAL_CHARACTERISTICS(R.string.general_characteristics, R.drawable.ic_general),
    ABOUT_QUEEN(R.string.about_queen, R.drawable.ic_matca),
    SWARMING(R.string.swarming, R.drawable.ic_roire),
    MEDICINE_APPLIED(R.string.medicine_applied, R.drawable.ic_tratament),
    OBSERVATION_DISEASES(R.string.observation_diseases, R.drawable.ic_boli),
    FOOD_SUPLIMENTS(R.string.food_supliments, R.drawable.ic_hraniri),
    SOMETHING_ELSE(R.string.something_else, R.drawable.ic_altceva);

    private int nameResourceId;
    private int iconResourceId;

    ActivitiesGroup(int nameResourceId, int icon) {
        this.nameResourceId = nameResourceId;
        this.iconResourceId = icon;
    }

    public int getNameResourceId() {
        return nameResourceId;
    }

    /**
     * Each enum constant is one shared instance, so a setter changes the label or icon for every
     * user of that constant for the rest of the process.
     */
    public void setNameResourceId(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    @Override
    public String toString() {
        // Returns the resource id as decimal text, not the translated label; showing the name
        // needs getNameResourceId resolved through a Context.
        return nameResourceId + "";
    }
}
