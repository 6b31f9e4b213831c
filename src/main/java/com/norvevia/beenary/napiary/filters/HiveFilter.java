/*
 * Base for hive filters: it holds the group and item ids that FilterProvider matches on, the icon
 * and title resource ids, and a mutable checked flag, while subclasses supply filterHives.
 */
package com.norvevia.beenary.napiary.filters;

import com.norvevia.beenary.model.Hive;

import java.util.List;

abstract public class HiveFilter {
    public int groupId;
    public int itemId;
    public int iconRes;
    public int titleRes;

    public boolean isChecked;

    public HiveFilter(int groupId, int itemId, int iconRes, int titleRes) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public void setChecked(boolean selected) {
        isChecked = selected;
    }

    public abstract List<Hive> filterHives(List<Hive> unfilteredHiveList);
}
