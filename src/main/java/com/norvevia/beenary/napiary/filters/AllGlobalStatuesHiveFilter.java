/*
 * Keeps only the hives whose last visit records at least one general status, so it matches any
 * status at all rather than one chosen status.
 */
package com.norvevia.beenary.napiary.filters;

import com.norvevia.beenary.model.Hive;

import java.util.LinkedList;
import java.util.List;

public class AllGlobalStatuesHiveFilter extends HiveFilter {

    public AllGlobalStatuesHiveFilter(int groupId, int id, int icon, int title) {
        super(groupId, id, icon, title);
    }

    @Override
    public List<Hive> filterHives(List<Hive> unfilteredHiveList) {
        List<Hive> filteredList = new LinkedList<>();
        for (Hive hive : unfilteredHiveList) {
            if (hive.getLastVisit().generalStatuses.size() > 0) {
                filteredList.add(hive);
            }
        }
        return filteredList;
    }
}
