/*
 * Builds one shared set of hive filters and applies them to hive lists. A lazily created singleton
 * fills two lists on construction: four hot filters in group 1, and global filters in groups 10
 * and 20, with item ids unique across both lists. A filter can be applied alone by its group and
 * item id, or all checked filters can be combined. The checked flags live on the filter objects
 * themselves, so they persist across calls until resetFilters clears them.
 */
package com.norvevia.beenary.napiary.filters;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class FilterProvider {

    /**
     * Created on the first getInstance call; every later call returns the same object and so the
     * same filter flags.
     */
    private static FilterProvider instance;

    private List<HiveFilter> hiveFilters = new LinkedList<>();
    private List<HiveFilter> hotFilters = new LinkedList<>();

    public static FilterProvider getInstance() {
        if (instance == null) {
            instance = new FilterProvider();
        }
        return instance;
    }

    private FilterProvider() {
        //hot filters
        hotFilters.add(new GlobalStatusHiveFilter(1, 1, R.drawable.ic_fara_matca, R.string.fara_matca, HiveVisit.GENERAL_STATUS_TYPE.FARA_MATCA));
        hotFilters.add(new GlobalStatusHiveFilter(1, 2, R.drawable.ic_matca_neperformanta, R.string.matca_neperformanta, HiveVisit.GENERAL_STATUS_TYPE.MATCA_NEPERFORMANTA));
        hotFilters.add(new GlobalStatusHiveFilter(1, 3, R.drawable.ic_necesita_hrana, R.string.necesita_hrana, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_HRANA));
        hotFilters.add(new GlobalStatusHiveFilter(1, 4, R.drawable.ic_necesita_recoltare, R.string.necesita_recoltare, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_RECOLTARE));

        //global filters
        hiveFilters.add(new GlobalStatusHiveFilter(10, 5, R.drawable.ic_are_botci, R.string.are_botci, HiveVisit.GENERAL_STATUS_TYPE.ARE_BOTCI));
        hiveFilters.add(new GlobalStatusHiveFilter(10, 6, R.drawable.ic_matca_virgina, R.string.matca_virgina, HiveVisit.GENERAL_STATUS_TYPE.MATCA_VIRGINA));
        hiveFilters.add(new GlobalStatusHiveFilter(10, 7, R.drawable.ic_bezmeticit, R.string.bezmeticit, HiveVisit.GENERAL_STATUS_TYPE.BEZMETICIT));
        hiveFilters.add(new GlobalStatusHiveFilter(10, 8, R.drawable.ic_necesita_puiet, R.string.necesita_puiet, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_PUIET));
        hiveFilters.add(new GlobalStatusHiveFilter(10, 9, R.drawable.ic_poate_dona_puiet, R.string.poate_dona_puiet, HiveVisit.GENERAL_STATUS_TYPE.POATE_DONA_PUIET));
        hiveFilters.add(new GlobalStatusHiveFilter(10, 10, R.drawable.ic_necesita_tratament, R.string.necesita_tratament, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_TRATAMENT));
        hiveFilters.add(new AllGlobalStatuesHiveFilter(10, 11, R.drawable.ic_flag, R.string.all_filters));

        // Read once at construction, so the five queen-year filters stay tied to the year the
        // singleton was built in, covering that year and the four before it.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        hiveFilters.add(new QueenYearHiveFilter(20, 15, currentYear));
        hiveFilters.add(new QueenYearHiveFilter(20, 16, currentYear - 1));
        hiveFilters.add(new QueenYearHiveFilter(20, 17, currentYear - 2));
        hiveFilters.add(new QueenYearHiveFilter(20, 18, currentYear - 3));
        hiveFilters.add(new QueenYearHiveFilter(20, 19, currentYear - 4));
    }

    /**
     * Hot filters are searched before the global ones, and the first filter matching both ids is
     * applied to the given list; with no match the given list is ignored and every hive from
     * HivesManager is returned.
     */
    public List<Hive> handleFilterSelected(int groupId, int itemId, List<Hive> unfilteredHiveList) {
        for (HiveFilter hiveFilter : hotFilters) {
            if (hiveFilter.groupId == groupId && hiveFilter.itemId == itemId) {
                return hiveFilter.filterHives(unfilteredHiveList);
            }
        }
        for (HiveFilter hiveFilter : hiveFilters) {
            if (hiveFilter.groupId == groupId && hiveFilter.itemId == itemId) {
                return hiveFilter.filterHives(unfilteredHiveList);
            }
        }

        return HivesManager.getInstance().getAllHives();
    }

    /**
     * Combines every checked filter with AND: each runs on the original list, and the copy keeps
     * only hives present in all outputs, compared with equals. For example, outputs {1,2,3} and
     * {2,4} leave {2}; with nothing checked, a copy of the input comes back.
     */
    public List<Hive> handleFilterSelected(List<Hive> unfilteredHiveList) {
        List<Hive> filteredHiveList = new LinkedList<>(unfilteredHiveList);

        for (HiveFilter filter : getFilters()) {
            if (filter.isChecked) {
                List<Hive> filterOutput = filter.filterHives(unfilteredHiveList);
                // An empty output makes the intersection empty, so the loop stops early.
                if (filterOutput.isEmpty()) {
                    return new LinkedList<>();
                } else {
                    filteredHiveList.retainAll(filterOutput);
                }
            }
        }

        return filteredHiveList;
    }

    /**
     * Returns a new list on each call, hot filters first, but it holds the same filter objects, so
     * setChecked on its items changes the shared state.
     */
    public List<HiveFilter> getFilters() {
        List<HiveFilter> hiveFilterList = new LinkedList<>(hotFilters);
        hiveFilterList.addAll(hiveFilters);
        return hiveFilterList;
    }

    public void resetFilters() {
        for (HiveFilter filter : getFilters()) {
            filter.setChecked(false);
        }
    }
}
