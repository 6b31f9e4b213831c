/*
 * Lists hive body sizes, each with a display name and a body height, and maps a name string back
 * to its constant.
 */
package com.norvevia.beenary.model;

import java.util.HashMap;
import java.util.Map;

public enum HiveBodyType {

    TYPE_1_BY_1("1/1", 300),
    TYPE_3_BY_4("3/4", 240),
    TYPE_1_BY_2("1/2", 172),
    TYPE_WARRE_21_CM("WARRE_21_CM", 210),
    TYPE_WARRE_30_CM("WARRE_30_CM", 300);

    private String name;
    private int bodyHeight;
    /**
     * The static block fills this after the constants exist, so fromValue can find all five names.
     */
    private static Map<String, HiveBodyType> namesMap = new HashMap<String, HiveBodyType>();

    static {
        namesMap.put("1/1", HiveBodyType.TYPE_1_BY_1);
        namesMap.put("3/4", HiveBodyType.TYPE_3_BY_4);
        namesMap.put("1/2", HiveBodyType.TYPE_1_BY_2);
        namesMap.put("WARRE_21_CM", HiveBodyType.TYPE_WARRE_21_CM);
        namesMap.put("WARRE_30_CM", HiveBodyType.TYPE_WARRE_30_CM);
    }

    HiveBodyType(String name, int bodyHeight) {
        this.name = name;
        this.bodyHeight = bodyHeight;
    }

    /**
     * Returns null for a null value or any string not among the five names; matching is exact, so
     * "3/4" gives TYPE_3_BY_4 and "3 / 4" gives null.
     */
    public static HiveBodyType fromValue(String value) {
        if (value != null) {
            return namesMap.get(value);
        } else {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public int getBodyHeight() {
        return bodyHeight;
    }

    @Override
    public String toString() {
        return name;
    }

}
