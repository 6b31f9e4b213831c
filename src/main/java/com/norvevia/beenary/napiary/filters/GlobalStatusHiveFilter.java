/*
 * Keeps the hives whose last visit lists one general status, fixed at construction; the result is
 * a new list in input order, and the input list is left unchanged.
 */
package com.norvevia.beenary.napiary.filters;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;

import java.util.LinkedList;
import java.util.List;

public class GlobalStatusHiveFilter extends HiveFilter {

    private HiveVisit.GENERAL_STATUS_TYPE general_status_type;

    public GlobalStatusHiveFilter(int groupId, int id, int icon, int title, HiveVisit.GENERAL_STATUS_TYPE general_status_type) {
        super(groupId, id, icon, title);
        this.general_status_type = general_status_type;
    }

    @Override
    public List<Hive> filterHives(List<Hive> unfilteredHiveList) {
        List<Hive> filteredList = new LinkedList<>();
        for (Hive hive : unfilteredHiveList) {
            // Every hive must return a last visit, since it is dereferenced without a check.
            if (hive.getLastVisit().generalStatuses.contains(general_status_type)) {
                filteredList.add(hive);
            }
        }
        return filteredList;
    }
}
