/*
 * Defines the seven groups offered on the visit-activities screen. Each constant pairs a string
 * resource for its label with a drawable resource for its icon. The group adapter shows them in
 * declaration order, and the fragment uses the constants as keys into its map of operations.
 */
package com.norvevia.beenary.nhive.nvisits;

import com.norvevia.beenary.R;

public enum ActivitiesGroup {

    GENERAL_CHARACTERISTICS(R.string.general_characteristics, R.drawable.ic_general),
    ABOUT_QUEEN(R.string.about_queen, R.drawable.ic_matca),
    SWARMING(R.string.swarming, R.drawable.ic_roire),
    MEDICINE_APPLIED(R.string.medicine_applied, R.drawable.ic_tratament),
    OBSERVATION_DISEASES(R.string.observation_diseases, R.drawable.ic_boli),
    FOOD_SUPLIMENTS(R.string.food_supliments, R.drawable.ic_hraniri),
    SOMETHING_ELSE(R.string.something_else, R.drawable.ic_altceva);

    // Fields.
    private int nameResourceId;

    private int iconResourceId;

    // Constructors.
    ActivitiesGroup(int nameResourceId, int iconResourceId) {
        this.nameResourceId = nameResourceId;
        this.iconResourceId = iconResourceId;
    }

    // Getters and setters.

    public int getNameResourceId() {
        return nameResourceId;
    }

    /**
     * The setters change the shared enum constant itself, so a new value is seen everywhere that
     * constant is used for the rest of the process.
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
        // Returns the string resource ID as decimal text, not the label; the label is resolved
        // through the resources, as the group adapter does with setText.
        return "" + nameResourceId;
    }

}
