/*
 * Lets the user pick a new date for one hive visit. newInstance stores the hive id and the visit's
 * current time in the fragment arguments, and onCreateDialog opens a DatePickerDialog preset to
 * that date. onDateSet then passes the old and new times to HiveDetailsViewModel.changeVisitDate.
 * The view model comes from the hosting activity's scope, so it is shared with anything else in
 * that activity asking for the same class.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;

import java.util.Calendar;

public class ChangeVisitDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    public static final String ARGUMENT_HIVE_NUMBER = "HIVE_NUMBER";
    public static final String LCOATION_ID_ARGUMENT = "locationId";
    private int hiveId;
    private HiveDetailsViewModel hiveDetailsViewModel;
    private Long visitTime;

    public ChangeVisitDateDialog() {
    }

    /**
     * Both values are unboxed when stored, so a null hiveNumber or visitTime throws
     * NullPointerException here. Keeping them in arguments lets them survive the fragment being
     * recreated.
     */
    public static ChangeVisitDateDialog newInstance(Integer hiveNumber, Long visitTime) {
        ChangeVisitDateDialog fragment = new ChangeVisitDateDialog();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_HIVE_NUMBER, hiveNumber);
        args.putLong("VISIT_TIME", visitTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the visit's date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the values pass through
        // unchanged.
        c.setTimeInMillis(getArguments().getLong("VISIT_TIME"));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);

    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The hive id and old time are read from the arguments at selection time, so they are
        // available even after the fragment was recreated.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_HIVE_NUMBER)) {
            hiveId = getArguments().getInt(ARGUMENT_HIVE_NUMBER);
        }
        if (getArguments() != null && getArguments().containsKey("VISIT_TIME")) {
            visitTime = getArguments().getLong("VISIT_TIME");
        }
        HiveDetailsViewModelFactory viewModelFactory = new HiveDetailsViewModelFactory(getActivity().getApplication(),
                hiveId);
        // If the activity already holds a HiveDetailsViewModel, ViewModelProviders returns it, and
        // this factory and its hiveId are not used.
        hiveDetailsViewModel =
                ViewModelProviders.of((AppCompatActivity) getActivity(), viewModelFactory).get(HiveDetailsViewModel.class);
        hiveDetailsViewModel.changeVisitDate(hiveId, visitTime,calculateNewTime(year, month, day));
        Log.e("date", String.valueOf(year + month + day));
    }

    /**
     * Starts from the current instant and replaces only year, month and day. The result keeps the
     * time of day at which the date was picked, not the visit's original time. month arrives
     * zero-based from the picker, matching Calendar.
     */
    private long calculateNewTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }
}
