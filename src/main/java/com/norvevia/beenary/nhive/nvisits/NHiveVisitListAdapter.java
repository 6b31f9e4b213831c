/*
 * Lists a hive's visits in stored order. Each row shows the weekday, how many days ago the visit
 * was, the date, and one line for each recorded operation. getView inflates a new row every time,
 * adds a TextView for each operation with its display name and quantity, then calls
 * populateVisitItem to fill the date fields from the visit's date. The hive is held by reference,
 * so the count and the rows follow its current visits list.
 */
package com.norvevia.beenary.nhive.nvisits;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveVisitOperationsUtil;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NHiveVisitListAdapter extends BaseAdapter {

    private Activity activity;
    private Hive hive;

    /**
     * Shared by all instances; it writes a two-digit day, a two-digit month and a four-digit year
     * joined by " - ".
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd - MM - yyyy");

    public NHiveVisitListAdapter(Activity activity, Hive hive) {
        super();
        this.activity = activity;
        this.hive = hive;
    }

    @Override
    public int getCount() {
        // A hive with a null visits list shows an empty list instead of throwing.
        if (hive.visits == null) {
            return 0;
        }
        return hive.visits.size();
    }

    @Override
    public Object getItem(int position) {
        return hive.visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the visit timestamp in milliseconds as the ID, so two visits at the same instant
        // share an ID.
        return hive.visits.get(position).date.getTime();
    }

    /**
     * convertView is ignored, so each row is inflated fresh and never keeps operation lines from
     * another visit.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Obtain an inflater.
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the view.
        View view = inflater.inflate(R.layout.nvisit_item, parent, false);

        // Find relevant views.
        TextView txtVisitWeekDay = (TextView) view.findViewById(R.id.txtVisitWeekDay);
        TextView txtVisitDaysBefore = (TextView) view.findViewById(R.id.txtVisitDaysBefore);
        TextView txtVisitDate = (TextView) view.findViewById(R.id.txtVisitDate);
        LinearLayout layoutListActivitiesDescription = (LinearLayout) view.findViewById(R.id.layoutListActivitiesDescription);

        // Adds one line per operation in stored order, each prefixed with "- ".
        for (HiveVisitOperation operation : hive.visits.get(position).operations) {
            TextView txtOperation = new TextView(activity);
            txtOperation.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            txtOperation.setText("- " + HiveVisitOperationsUtil.getDisplayNameWithQuantity(operation, activity));
            layoutListActivitiesDescription.addView(txtOperation);
        }

        populateVisitItem(txtVisitWeekDay, txtVisitDaysBefore, txtVisitDate, hive.visits.get(position));

        return view;
    }

    /**
     * Sets both calendars to midnight so the difference counts whole calendar days, not elapsed
     * 24-hour periods.
     */
    public void populateVisitItem(TextView txtVisitWeekDay, TextView txtVisitDaysBefore, TextView txtVisitDate, HiveVisit hiveVisit) {
        /**
         *
         * Gasim in ce zi a fost facuta vizita la stup (ar putea fi Luni sau Marti...).
         **/
        Calendar todayCalendar = Calendar.getInstance();
        // Set hour, minutle, second, and millisecond to 0.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        // Re-set the visit calendar.
        Calendar visitCalendar = Calendar.getInstance();
        visitCalendar.setTime(hiveVisit.date);
        // Set hour, minutle, second, and millisecond to 0.
        visitCalendar.set(Calendar.HOUR_OF_DAY, 0);
        visitCalendar.set(Calendar.MINUTE, 0);
        visitCalendar.set(Calendar.SECOND, 0);
        visitCalendar.set(Calendar.MILLISECOND, 0);

        /**
         *
         * Compute the difference in number of days between the date when the visit was performed and today.
         * Rounded, so that a daylight saving change in between does not lose a day.
         **/
        int daysDifference = (int) Math.round((todayCalendar.getTimeInMillis() - visitCalendar.getTimeInMillis()) / (1000.0 * 24 * 3600));
        // Example: a visit at 18:00 three days ago and now at 09:00 are both set to midnight, so
        // the difference is 3 × 86,400,000 ms, giving 3; a 23-hour day from a clock change gives
        // about 2.96, which rounds to 3.
        String daysDifferenceString = "";
        // 0, 1 and 2 get fixed words; any other value, including a negative one for a visit dated
        // in the future, falls to the default text with the count.
        switch (daysDifference) {
            case 0:
                daysDifferenceString = "Azi";
                break;
            case 1:
                daysDifferenceString = "Ieri";
                break;
            case 2:
                daysDifferenceString = "Alaltaieri";
                break;
            default:
                daysDifferenceString = daysDifference + " zile in urma ";
                break;
        }

        txtVisitDaysBefore.setText(daysDifferenceString);

        // DAY_OF_WEEK always returns one of the seven constants, so one case always sets the
        // weekday label.
        switch (visitCalendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_mo));
                break;
            case Calendar.TUESDAY:
                txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_tu));
                break;
            case Calendar.WEDNESDAY:
                txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_we));
                break;
            case Calendar.THURSDAY:
                txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_th));
                break;
            case Calendar.FRIDAY:
                txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_fr));
                break;
            case Calendar.SATURDAY:
                txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_sa));
                break;
            case Calendar.SUNDAY:
                txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_su));
                break;
        }

        // Formats the original date, which the calendar changes above did not touch.
        txtVisitDate.setText(dateFormat.format(hiveVisit.date));
    }

}
