/*
 * Dialog with a calendar for choosing the date of the hive's next planned visit. Each day the user
 * taps is written straight away as nextVisit on the hive's last visit and saved through
 * HivesManager. If a NextVisitPlanningDialogFragment was attached to it, that dialog is then told
 * to redisplay the date.
 */
package com.norvevia.beenary.nhive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Calendar;

public class NextVisitDatePickerDialogFragment extends DialogFragment
{
    private int hiveId;
    CalendarView calendar;
    /**
     * Set by the planning dialog before show(); when null, selections are saved but no one is
     * notified.
     */
    public NextVisitPlanningDialogFragment nextVisitPlanningDialogFragment;

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        // Reads the hive id as soon as arguments are given; onCreate reads it again from
        // getArguments so the field is also set from the arguments the fragment holds when it is
        // created.
        hiveId = args.getInt(NHiveActivity.HIVE_ID_KEY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hiveId = getArguments().getInt(NHiveActivity.HIVE_ID_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().setTitle("Selectati data");
        final View view = inflater.inflate(R.layout.pick_next_visit_date, container);

        calendar = (CalendarView) view.findViewById(R.id.calendar);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar todayDate = Calendar.getInstance();
        // Midnight of today is the earliest selectable day, so past dates cannot be picked while
        // today still can.
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);
        calendar.setMinDate(todayDate.getTimeInMillis());
        HiveVisit lastHiveVisit = HivesManager.getInstance().getHive(hiveId).getLastVisit();
        // Opens on the already planned date when there is one; otherwise the calendar keeps its
        // default date.
        if (lastHiveVisit != null && lastHiveVisit.nextVisit != null)
            calendar.setDate(HivesManager.getInstance().getHive(hiveId).getLastVisit().nextVisit.getTime());

        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
        {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth)
            {
                // Every tap saves at once; there is no confirm step, and closing the dialog keeps
                // the last tapped day.
                saveHiveVisit(year, month, dayOfMonth);
                if (nextVisitPlanningDialogFragment != null)
                {
                    nextVisitPlanningDialogFragment.newDateSelected();
                }
            }
        });
        return view;
    }

    private void saveHiveVisit(int year, int month, int dayOfMonth)
    {

        // Assumes the hive has a last visit; the date is attached to it.
        HiveVisit lastHiveVisit = HivesManager.getInstance().getHive(hiveId).getLastVisit();
        lastHiveVisit.nextVisit = null;

        // Starts from the current moment; the fields set below make it midnight of the chosen day.
        Calendar newDate = Calendar.getInstance();
        newDate.set(Calendar.YEAR, year);
        // CalendarView reports the month zero-based, the same as Calendar.MONTH, so it is stored
        // without adjustment.
        newDate.set(Calendar.MONTH, month);
        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        newDate.set(Calendar.HOUR_OF_DAY, 0);
        newDate.set(Calendar.MINUTE, 0);
        newDate.set(Calendar.SECOND, 0);
        newDate.set(Calendar.MILLISECOND, 0);
        lastHiveVisit.nextVisit = newDate.getTime();
        HivesManager.getInstance().saveHive(hiveId);

    }
}
