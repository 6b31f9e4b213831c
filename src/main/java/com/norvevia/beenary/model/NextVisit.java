/*
 * Lists the choices for when the next visit should happen, each with a fixed label, an Android
 * string resource and a day count, and maps a day count back to its choice.
 */
package com.norvevia.beenary.model;

import com.norvevia.beenary.R;

import java.util.HashMap;
import java.util.Map;

public enum NextVisit {
    /**
     * UNDEFINED carries 100 days but is not in daysMap, so fromDays(100) returns null, not
     * UNDEFINED.
     */
    UNDEFINED("Nedefinit", R.string.next_visit_undefined, 100),
    X_1_DAY("Maine", R.string.next_visit_1_day, 1),
    X_2_DAY("Poimaine", R.string.next_visit_2_day, 2),
    X_3_DAY("Peste 3 zile", R.string.next_visit_3_day, 3),
    X_4_DAY("Peste 4 zile", R.string.next_visit_4_day, 4),
    X_5_DAY("Peste 5 zile", R.string.next_visit_5_day, 5),
    X_8_DAY("Peste 8 zile", R.string.next_visit_8_day, 8),
    X_10_DAY("Peste 10 zile", R.string.next_visit_10_day, 10),
    X_12_DAY("Peste 12 zile", R.string.next_visit_12_day, 12),
    X_20_DAY("Peste 20 de zile", R.string.next_visit_20_day, 20),
    X_30_DAY("Peste 30 de zile", R.string.next_visit_30_day, 30),
    X_40_DAY("Peste 40 de zile", R.string.next_visit_40_day, 40),
    X_50_DAY("Peste 50 de zile", R.string.next_visit_50_day, 50);

    private String name;
    private int days;
    private int name_resource_id;
    /**
     * Holds only the twelve day-based choices; counts between them, such as 6 or 15, have no
     * entry.
     */
    private static Map<Integer, NextVisit> daysMap = new HashMap<Integer, NextVisit>();

    static {
        daysMap.put(1, NextVisit.X_1_DAY);
        daysMap.put(2, NextVisit.X_2_DAY);
        daysMap.put(3, NextVisit.X_3_DAY);
        daysMap.put(4, NextVisit.X_4_DAY);
        daysMap.put(5, NextVisit.X_5_DAY);
        daysMap.put(8, NextVisit.X_8_DAY);
        daysMap.put(10, NextVisit.X_10_DAY);
        daysMap.put(12, NextVisit.X_12_DAY);
        daysMap.put(20, NextVisit.X_20_DAY);
        daysMap.put(30, NextVisit.X_30_DAY);
        daysMap.put(40, NextVisit.X_40_DAY);
        daysMap.put(50, NextVisit.X_50_DAY);
    }

    /**
     * The arguments come in a different order from the fields: the resource id is second and days
     * third.
     */
    NextVisit(String name, int name_resource_id, int days) {
        this.name = name;
        this.days = days;
        this.name_resource_id = name_resource_id;
    }

    /**
     * A null argument gives UNDEFINED, but an unmapped count gives null, so callers must handle
     * both; fromDays(8) gives X_8_DAY and fromDays(7) gives null.
     */
    public static NextVisit fromDays(Integer days) {
        if (days != null) {
            return daysMap.get(days);
        } else {
            return NextVisit.UNDEFINED;
        }
    }

    public String getName() {
        return name;
    }

    public int getDays() {
        return days;
    }

    public int getName_resource_id() {
        return name_resource_id;
    }
}
