/*
 * Keeps hives whose last queen change happened in one given year. The icon is chosen from the year
 * modulo five, and the title from how many years ago that year is.
 */
package com.norvevia.beenary.napiary.filters;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class QueenYearHiveFilter extends HiveFilter {

    private int year;

    public QueenYearHiveFilter(int group, int id, int year) {
        super(group, id, getIcon(year), getTitle(year));
        this.year = year;
    }

    /**
     * The icon repeats every five years: remainder 3 selects matca_rosu, and remainder 4, or a
     * negative remainder from a negative year, falls through to matca_verde.
     */
    private static int getIcon(int year) {
        switch (year%5) {
            case 0:
                return R.drawable.matca_albastru;
            case 1:
                return R.drawable.matca_alb;
            case 2:
                return R.drawable.matca_galben;
            case 3:
                return R.drawable.matca_rosu;
        }

        return R.drawable.matca_verde;
    }

    private static int getTitle(int year) {
        // For example, current year N and year N-2 give 2, which selects two_years_ago.
        int yearsAgo = Calendar.getInstance().get(Calendar.YEAR) - year;
        switch (yearsAgo) {
            case 0:
                return R.string.this_year;
            case 1:
                return R.string.last_year;
            case 2:
                return R.string.two_years_ago;
            case 3:
                return R.string.three_years_ago;
            case 4:
                return R.string.four_years_ago;
        }

        return R.drawable.matca_verde;
    }

    @Override
    public List<Hive> filterHives(List<Hive> unfilteredHiveList) {
        List<Hive> filteredList = new LinkedList<>();
        for (Hive hive : unfilteredHiveList) {
            // Compared for exact equality, so a hive whose queen changed in any other year is
            // excluded.
            if (hive.yearOfTheLastQueenChange == year) {
                filteredList.add(hive);
            }
        }
        return filteredList;
    }
}
