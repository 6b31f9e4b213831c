/*
 * Builds the summary screen for one hive and writes each edit straight back to it. onCreateView
 * looks the hive up in HivesManager by the id in the fragment arguments and fills the views. These
 * are two free-text fields, five queen-year tiles (this year and the four before), and four yearly
 * production fields. Every listener changes a field on the shared hive reference and then calls
 * saveHive with the stored id. Tile colours come from getQueenColor and getQueenBorder, which
 * cycle on year % 5. A production value is only stored after isInteger accepts the text.
 */
package com.norvevia.beenary.nhive;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HivesManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HiveRezumatFragment extends Fragment {

    /**
     * Key under which the caller must put the hive id in the fragment arguments; Bundle.getInt
     * returns 0 when the key is absent.
     */
    public static final String HIVE_ID_KEY = "hiveIdKey";
    private SimpleDateFormat chartDateFormat = new SimpleDateFormat("HH:mm");
    private EditText txtGeneralCharacteristics;
    /**
     * Listeners below change fields on this reference in place and then ask HivesManager to save
     * by id, so it must stay the object HivesManager returned.
     */
    private Hive hive;
    private EditText txtQueenOrigin;
    private int hiveId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nhive_rezumat, container, false);
        // The id is kept in a field because saveHive takes the id rather than the hive object.
        hiveId = getArguments().getInt(HIVE_ID_KEY);
        hive = HivesManager.getInstance().getHive(hiveId);

        txtGeneralCharacteristics = (EditText) rootView.findViewById(R.id.txtGeneralCharacteristics);
        // The stored text is set before the watcher is attached, so filling the field on load does
        // not trigger a save.
        txtGeneralCharacteristics.setText(hive.generalCharacteristics);
        txtGeneralCharacteristics.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every keystroke, so each character typed rewrites this field and
                // saves the whole hive.
                hive.generalCharacteristics = txtGeneralCharacteristics.getText().toString();
                HivesManager.getInstance().saveHive(hiveId);
            }
        });

        // The year is read once here; all tile and production labels and the years they write to
        // stay fixed until the view is created again.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        final TextView txtQueenBornCurrentYear = (TextView) rootView.findViewById(R.id.queenBornCurrentYear);
        final TextView txtQueenBornOneYearAgo = (TextView) rootView.findViewById(R.id.queenBornOneYearAgo);
        final TextView txtQueenBornTwoYearsAgo = (TextView) rootView.findViewById(R.id.queenBornTwoYearsAgo);
        final TextView txtQueenBornThreeYearsAgo = (TextView) rootView.findViewById(R.id.queenBornThreeYearsAgo);
        final TextView txtQueenBornFourYearsAgo = (TextView) rootView.findViewById(R.id.queenBornFourYearsAgo);

        // Each tile starts as a flat block of its year's colour; the selected year is marked later
        // by swapping in the bordered drawable.
        txtQueenBornCurrentYear.setText(currentYear + "");
        txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
        txtQueenBornCurrentYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores and saves the chosen year, gives this tile the bordered drawable and
                // resets the other four to flat colours. After any click, only the clicked tile
                // shows a border.
                hive.yearOfTheLastQueenChange = currentYear;
                HivesManager.getInstance().saveHive(hiveId);

                txtQueenBornCurrentYear.setBackground(getQueenBorder(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });

        txtQueenBornOneYearAgo.setText((currentYear - 1) + "");
        txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
        txtQueenBornOneYearAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hive.yearOfTheLastQueenChange = currentYear - 1;
                HivesManager.getInstance().saveHive(hiveId);

                txtQueenBornOneYearAgo.setBackground(getQueenBorder(currentYear - 1));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });

        txtQueenBornTwoYearsAgo.setText((currentYear - 2) + "");
        txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
        txtQueenBornTwoYearsAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hive.yearOfTheLastQueenChange = currentYear - 2;
                HivesManager.getInstance().saveHive(hiveId);

                txtQueenBornTwoYearsAgo.setBackground(getQueenBorder(currentYear - 2));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });

        txtQueenBornThreeYearsAgo.setText((currentYear - 3) + "");
        txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
        txtQueenBornThreeYearsAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hive.yearOfTheLastQueenChange = currentYear - 3;
                HivesManager.getInstance().saveHive(hiveId);

                txtQueenBornThreeYearsAgo.setBackground(getQueenBorder(currentYear - 3));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });

        txtQueenBornFourYearsAgo.setText((currentYear - 4) + "");
        txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
        txtQueenBornFourYearsAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hive.yearOfTheLastQueenChange = currentYear - 4;
                HivesManager.getInstance().saveHive(hiveId);

                txtQueenBornFourYearsAgo.setBackground(getQueenBorder(currentYear - 4));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
            }
        });

        // Marks the stored year on first display; a year outside the five shown leaves every tile
        // without a border.
        if (hive.yearOfTheLastQueenChange == currentYear) {
            txtQueenBornCurrentYear.setBackground(getQueenBorder(currentYear));
        } else if (hive.yearOfTheLastQueenChange == (currentYear - 1)) {
            txtQueenBornOneYearAgo.setBackground(getQueenBorder(currentYear - 1));
        } else if (hive.yearOfTheLastQueenChange == (currentYear - 2)) {
            txtQueenBornTwoYearsAgo.setBackground(getQueenBorder(currentYear - 2));
        } else if (hive.yearOfTheLastQueenChange == (currentYear - 3)) {
            txtQueenBornThreeYearsAgo.setBackground(getQueenBorder(currentYear - 3));
        } else if (hive.yearOfTheLastQueenChange == (currentYear - 4)) {
            txtQueenBornFourYearsAgo.setBackground(getQueenBorder(currentYear - 4));
        }

        txtQueenOrigin = (EditText) rootView.findViewById(R.id.txt_queen_origin);
        // Tints the field's background drawable to a near-white colour; SRC_IN keeps the
        // drawable's shape and replaces its colour.
        txtQueenOrigin.getBackground().setColorFilter(Color.argb(255, 250, 250, 250), PorterDuff.Mode.SRC_IN);
        // A null or empty stored origin leaves the field as inflated, so the layout's own text or
        // hint stays in place.
        if (hive.queenOrigin != null && !hive.queenOrigin.isEmpty()) {
            txtQueenOrigin.setText(hive.queenOrigin);
        }
        txtQueenOrigin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the production fields, any text is saved here, including an empty string
                // when the field is cleared.
                hive.queenOrigin = txtQueenOrigin.getText().toString();
                HivesManager.getInstance().saveHive(hiveId);
            }
        });

        // Four production rows follow, for this year and the three before it; each label shows its
        // year and each field the amount stored for that year.
        TextView currentYearProduction = (TextView) rootView.findViewById(R.id.current_year_production);
        currentYearProduction.setText(currentYear + "");
        final EditText txtCurrentYearProduction = (EditText) rootView.findViewById(R.id.txtProductionThisYear);
        // A null lookup means no amount is recorded for the year, shown as an empty field rather
        // than the text "null".
        txtCurrentYearProduction.setText(hive.production.get(currentYear) != null ? hive.production.get(currentYear) + "" : "");
        txtCurrentYearProduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String production = txtCurrentYearProduction.getText().toString();
                // Only text that isInteger accepts is stored: "15" puts 15 and "-3" puts -3.
                // Clearing the field or typing a lone "-" leaves the previous amount in the map
                // and saves nothing.
                if (isInteger(production)) {
                    hive.production.put(currentYear, Integer.parseInt(production));
                    HivesManager.getInstance().saveHive(hiveId);
                }
            }
        });

        TextView oneYearAgoProduction = (TextView) rootView.findViewById(R.id.one_year_ago_production);
        oneYearAgoProduction.setText((currentYear - 1) + "");
        final EditText txtOneYearAgoProduction = (EditText) rootView.findViewById(R.id.txtProductionOneYearAgo);
        txtOneYearAgoProduction.setText(hive.production.get(currentYear - 1) != null ?  hive.production.get(currentYear - 1) + "" : "");
        txtOneYearAgoProduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String production = txtOneYearAgoProduction.getText().toString();
                if (isInteger(production)) {
                    hive.production.put(currentYear - 1, Integer.parseInt(production));
                    HivesManager.getInstance().saveHive(hiveId);
                }
            }
        });

        TextView twoYearsAgoProduction = (TextView) rootView.findViewById(R.id.two_years_ago_production);
        twoYearsAgoProduction.setText((currentYear - 2) + "");
        final EditText txtTwoYearsAgoProduction = (EditText) rootView.findViewById(R.id.txtProductionTwoYearsAgo);
        txtTwoYearsAgoProduction.setText(hive.production.get(currentYear - 2) != null ? hive.production.get(currentYear - 2) + "" : "");
        txtTwoYearsAgoProduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String production = txtTwoYearsAgoProduction.getText().toString();
                if (isInteger(production)) {
                    hive.production.put(currentYear - 2, Integer.parseInt(production));
                    HivesManager.getInstance().saveHive(hiveId);
                }
            }
        });

        TextView threeYearsAgoProduction = (TextView) rootView.findViewById(R.id.three_years_ago_production);
        threeYearsAgoProduction.setText((currentYear - 3) + "");
        final EditText txtThreeyearsAgoProduction = (EditText) rootView.findViewById(R.id.txtProductionThreeYearsAgo);
        txtThreeyearsAgoProduction.setText(hive.production.get(currentYear - 3) != null ? hive.production.get(currentYear - 3) + "" : "");
        txtThreeyearsAgoProduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String production = txtThreeyearsAgoProduction.getText().toString();
                if (isInteger(production)) {
                    hive.production.put(currentYear - 3, Integer.parseInt(production));
                    HivesManager.getInstance().saveHive(hiveId);
                }
            }
        });

        return rootView;
    }

    /**
     * Maps a year to one of five colours on a five-year cycle: a year ending in 0 or 5 gives blue,
     * 1 or 6 white, 2 or 7 yellow, 3 or 8 red, 4 or 9 green. The cases cover 0 to 4, so the
     * Color.BLUE fallback is reached only for a negative year, where % keeps the sign. getActivity
     * must be non-null, so this only works while the fragment is attached.
     */
    private int getQueenColor(int year) {
        switch (year % 5) {
            case 0:
                return getActivity().getResources().getColor(R.color.queen_blue);
            case 1:
                return getActivity().getResources().getColor(R.color.queen_white);
            case 2:
                return getActivity().getResources().getColor(R.color.queen_yellow);
            case 3:
                return getActivity().getResources().getColor(R.color.queen_red);
            case 4:
                return getActivity().getResources().getColor(R.color.queen_green);
        }
        return Color.BLUE;
    }

    /**
     * Follows the same year % 5 cycle as getQueenColor, so a tile's bordered drawable always
     * matches its flat colour; the yellow fallback is likewise reached only for a negative
     * remainder.
     */
    private Drawable getQueenBorder(int year) {
        switch (year % 5) {
            case 0:
                return getActivity().getResources().getDrawable(R.drawable.dark_grey_border_blue);
            case 1:
                return getActivity().getResources().getDrawable(R.drawable.dark_grey_border_white);
            case 2:
                return getActivity().getResources().getDrawable(R.drawable.dark_grey_border_yellow);
            case 3:
                return getActivity().getResources().getDrawable(R.drawable.dark_grey_border_red);
            case 4:
                return getActivity().getResources().getDrawable(R.drawable.dark_grey_border_green);
        }
        return getActivity().getResources().getDrawable(R.drawable.dark_grey_border_yellow);
    }

    /**
     * Called before Integer.parseInt in the production watchers, so a string accepted here parses
     * in decimal without throwing.
     */
    private boolean isInteger(String s) {
        return isInteger(s,10);
    }

    /**
     * Accepts an optional leading '-' followed by at least one digit in the given radix. For
     * example, "-12" passes, while "", "-", "1-2" and a number outside the int range fail.
     */
    private boolean isInteger(String s, int radix) {
        // s must be non-null, since calling isEmpty on null throws NullPointerException.
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
            if(i == 0 && s.charAt(i) == '-') {
                if(s.length() == 1) return false;
                else continue;
            }
            // Character.digit returns -1 for any character that is not a digit in the radix, so a
            // space, a '+' or a '-' after the first position rejects the string.
            if(Character.digit(s.charAt(i),radix) < 0) return false;
        }
        try {
            // The digit scan cannot detect overflow, but parsing does: "3000000000" passes the
            // scan, exceeds Integer.MAX_VALUE (2147483647) and returns false here.
            Integer.parseInt(s, radix);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the host activity; every other item goes to the Fragment default,
        // which returns false.
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
