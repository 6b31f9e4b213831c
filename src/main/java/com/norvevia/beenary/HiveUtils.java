package com.norvevia.beenary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.serializer.HiveSerializer;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Helpers around a hive's visits. Visits are kept newest first; a visit is "today" when its year
 * and day of year match now in the default time zone.
 */
public class HiveUtils {

    /**
     * Receives the value confirmed in the decimal popup.
     */
    public interface DecimalPickerCallback {
        void execute(float value);
    }

    /**
     * The newest visit by date (the first one on equal dates), or null when the hive has none.
     */
    public static HiveVisit getLastVisit(Hive hive) {
        HiveVisit lastVisit = null;
        for (HiveVisit visit : hive.visits) {
            if (lastVisit == null || visit.date.after(lastVisit.date)) {
                lastVisit = visit;
            }
        }
        return lastVisit;
    }

    /**
     * The newest visit after the one getLastVisit returns, or null when there are fewer than two.
     */
    public static HiveVisit getLastButOneVisit(Hive hive) {
        HiveVisit lastVisit = getLastVisit(hive);
        HiveVisit lastButOneVisit = null;
        for (HiveVisit visit : hive.visits) {
            if (visit != lastVisit && (lastButOneVisit == null || visit.date.after(lastButOneVisit.date))) {
                lastButOneVisit = visit;
            }
        }
        return lastButOneVisit;
    }

    /**
     * The first visit in list order dated today, or null.
     */
    public static HiveVisit getTodayVisit(Hive hive) {
        for (HiveVisit visit : hive.visits) {
            if (hiveVisitWasToday(visit)) {
                return visit;
            }
        }
        return null;
    }

    /**
     * Returns today's visit, creating it when missing. A new visit is dated now, inserted at index
     * 0 and starts with deep copies of the newest visit's bodies and general statuses. Nothing is
     * saved here.
     */
    public static HiveVisit getOrCreateTodayVisit(Hive hive) {
        HiveVisit todayVisit = getTodayVisit(hive);
        if (todayVisit != null) {
            return todayVisit;
        }

        HiveVisit lastVisit = getLastVisit(hive);
        todayVisit = new HiveVisit(Calendar.getInstance().getTime());
        if (lastVisit != null) {
            if (lastVisit.bodies != null) {
                todayVisit.bodies = HiveSerializer.cloneHiveConfiguration(lastVisit.bodies);
            }
            if (lastVisit.generalStatuses != null) {
                todayVisit.generalStatuses.addAll(lastVisit.generalStatuses);
            }
        }
        hive.visits.add(0, todayVisit);
        return todayVisit;
    }

    public static boolean hiveVisitWasToday(HiveVisit visit) {
        if (visit == null || visit.date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar visitCalendar = Calendar.getInstance();
        visitCalendar.setTime(visit.date);
        return now.get(Calendar.YEAR) == visitCalendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == visitCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The visit date as a short label, e.g. "07-05-2024".
     */
    public static String getVisitTimeAsDate(HiveVisit visit) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(visit.date);
    }

    /**
     * Now minus the given number of days.
     */
    public static Calendar getDateInPast(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar;
    }

    public static boolean hasSensorsAttached(Hive hive) {
        return hive.isSensorActive && hive.macAddress != null && !hive.macAddress.isEmpty();
    }

    /**
     * Toggles the status: present in the last visit means it is removed from today's visit,
     * otherwise it is added there. Then saves the hive.
     */
    public static void updateGeneralStatus(Hive hive, HiveVisit.GENERAL_STATUS_TYPE type) {
        HiveVisit lastVisit = getLastVisit(hive);
        boolean present = lastVisit != null && lastVisit.generalStatuses != null
                && lastVisit.generalStatuses.contains(type);

        HiveVisit todayVisit = getOrCreateTodayVisit(hive);
        if (todayVisit.generalStatuses == null) {
            todayVisit.generalStatuses = new HashSet<>();
        }
        if (present) {
            todayVisit.generalStatuses.remove(type);
        } else {
            todayVisit.generalStatuses.add(type);
        }
        HivesManager.getInstance().saveHive(hive.id);
    }

    public static void updateStrength(Hive hive, int strength) {
        getOrCreateTodayVisit(hive).strength = strength;
        HivesManager.getInstance().saveHive(hive.id);
    }

    public static void updateManualWeigth(Hive hive, float weight) {
        getOrCreateTodayVisit(hive).manualWeight = weight;
        HivesManager.getInstance().saveHive(hive.id);
    }

    /**
     * Shows a popup below the anchor with one picker for the whole part (0..max) and one for the
     * decimalDigits decimal digits, preset to initial. The callback runs only on OK, with a value
     * of at most max.
     */
    public static void showDecimalPopup(Activity activity, View anchor, final int max, final int decimalDigits,
                                        float initial, final DecimalPickerCallback callback) {
        @SuppressLint("InflateParams")
        View popupView = activity.getLayoutInflater().inflate(R.layout.decimal_picker_popup, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int digits = Math.max(decimalDigits, 0);
        final int factor = (int) Math.pow(10, digits);
        int initialScaled = Math.round(Math.max(0f, Math.min(max, initial)) * factor);

        final NumberPicker integerPartPicker = popupView.findViewById(R.id.integerPartPicker);
        integerPartPicker.setMinValue(0);
        integerPartPicker.setMaxValue(max);
        integerPartPicker.setValue(initialScaled / factor);

        final NumberPicker decimalPartPicker = popupView.findViewById(R.id.decimalPartPicker);
        if (digits > 0) {
            decimalPartPicker.setMinValue(0);
            decimalPartPicker.setMaxValue(factor - 1);
            decimalPartPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.US, "%0" + digits + "d", value);
                }
            });
            decimalPartPicker.setValue(initialScaled % factor);
        } else {
            decimalPartPicker.setVisibility(View.GONE);
            popupView.findViewById(R.id.decimalSeparator).setVisibility(View.GONE);
        }

        popupView.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int scaled = integerPartPicker.getValue() * factor
                        + (digits > 0 ? decimalPartPicker.getValue() : 0);
                float value = Math.min(max, scaled / (float) factor);
                popupWindow.dismiss();
                callback.execute(value);
            }
        });
        popupView.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setElevation(10.0f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.showAsDropDown(anchor);
    }
}
