/*
 * Lists the supported hive types, each with a lowercase key, an Android string resource for its
 * label, a body width and its base body type. toString returns the key, not the constant name.
 */
package com.norvevia.beenary.model;

import com.norvevia.beenary.R;

public enum HiveType {
    /**
     * Widths grow with the number suffix in the generic series, from 230 for GENERIC_6 to 450 for
     * GENERIC_12, and each DADANT type shares its width with the GENERIC type of the same suffix.
     */
    DADANT_10("dadant_10", R.string.dadant_10, 375, HiveBodyType.TYPE_1_BY_1),
    DADANT_12("dadant_12", R.string.dadant_12, 450, HiveBodyType.TYPE_1_BY_1),
    WARRE("warre", R.string.warre, 300, HiveBodyType.TYPE_WARRE_21_CM),
    MULTIETAJAT("multietajat", R.string.multi_etajat, 375, HiveBodyType.TYPE_3_BY_4),
    GENERIC_6("generic_6", R.string.generic6, 230, HiveBodyType.TYPE_3_BY_4),
    GENERIC_7("generic_7", R.string.generic7, 270, HiveBodyType.TYPE_3_BY_4),
    GENERIC_8("generic_8", R.string.generic8, 300, HiveBodyType.TYPE_3_BY_4),
    GENERIC_9("generic_9", R.string.generic9, 340, HiveBodyType.TYPE_3_BY_4),
    GENERIC_10("generic_10", R.string.generic10, 375, HiveBodyType.TYPE_3_BY_4),
    GENERIC_11("generic_11", R.string.generic11, 410, HiveBodyType.TYPE_3_BY_4),
    GENERIC_12("generic_12", R.string.generic12, 450, HiveBodyType.TYPE_3_BY_4);

    private String name;
    private int name_resource_id;
    private int bodyWidth;
    private HiveBodyType baseBodyType;

    HiveType(String name, int name_resource_id, int bodyWidth, HiveBodyType baseBodyType) {
        this.name = name;
        this.name_resource_id = name_resource_id;
        this.bodyWidth = bodyWidth;
        this.baseBodyType = baseBodyType;
    }

    public String getName() {
        return name;
    }

    /**
     * Android resource id for the localized label.
     */
    public int getName_resource_id() {
        return name_resource_id;
    }

    public HiveBodyType getBaseBodyType() {
        return baseBodyType;
    }

    public int getBodyWidth() {
        return bodyWidth;
    }

    @Override
    public String toString() {
        return name;
    }

}
