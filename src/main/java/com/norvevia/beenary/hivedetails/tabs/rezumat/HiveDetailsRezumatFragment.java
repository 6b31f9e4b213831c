/*
 * Builds a hive's summary tab: a general characteristics note, a row of five queen-birth years
 * (current year back to four years ago), the queen's origin, and production figures for the
 * current and three previous years. User edits go one way, from text watchers and click handlers
 * into the activity-scoped HiveDetailsViewModel, which is keyed by the hive id from the fragment
 * arguments. Stored values come back the other way through the view model's hive LiveData, whose
 * observer fills the fields. Each text watcher is detached while the observer writes its field, so
 * a programmatic setText is not reported back as a user edit. Queen rows are coloured by year % 5
 * through getQueenColor, and the selected row gets a bordered drawable from getQueenBorder.
 */
package com.norvevia.beenary.hivedetails.tabs.rezumat;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HivesManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HiveDetailsRezumatFragment extends Fragment {
    /**
     * Argument key for the hive id; the caller must supply arguments, because onCreateView
     * dereferences getArguments() without a null check, and Bundle.getInt yields 0 if the key is
     * absent.
     */
    public static final String HIVE_ID_KEY = "hiveIdKey";
    private EditText txtGeneralCharacteristics;
    private EditText txtQueenOrigin;
    private HiveDetailsViewModel hiveDetailsViewModel;
    /**
     * Set in onCreateView and used both to build the view model factory and by the three-years-ago
     * click handler when it saves the hive.
     */
    private int hiveId;
    private SimpleDateFormat chartDateFormat = new SimpleDateFormat("HH:mm");

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_nhive_rezumat, container, false);
        final Bundle bundle = getArguments();
        hiveId = bundle.getInt(HIVE_ID_KEY);
        HiveDetailsViewModelFactory factory = new HiveDetailsViewModelFactory(getActivity().getApplication(), hiveId);
        // Scoping to the activity rather than the fragment lets other fragments of the same
        // activity share this view model; the factory, and so hiveId, only matters when no
        // instance exists yet for that activity.
        hiveDetailsViewModel = ViewModelProviders.of(getActivity(), factory).get(HiveDetailsViewModel.class);

        // Text Watchers
        TextWatcher generalCharacteristicsTextWatcher;
        // Each watcher is assigned exactly once below, which keeps it effectively final so the
        // observer's anonymous class can detach and reattach the same instance.
        TextWatcher queenOriginTextWatcher;
        TextWatcher currentYearProductionTextWatcher;
        TextWatcher oneYearAgoProductionTextWatcher;
        TextWatcher twoYearsAgoProductionTextWatcher;
        TextWatcher threeYearsAgoProductionTextWatcher;

        // TEXT WATCHERS
        txtGeneralCharacteristics = rootView.findViewById(R.id.txtGeneralCharacteristics);

        generalCharacteristicsTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Not used
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Not used
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every change sends the field's whole current text, not a delta, so the view
                // model always holds the full note as typed.
                hiveDetailsViewModel.updateGeneralCharacteristics(txtGeneralCharacteristics.getText().toString());
            }
        };
        txtGeneralCharacteristics.addTextChangedListener(generalCharacteristicsTextWatcher);


        // ROWS
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The five queen rows are tied to fixed offsets from currentYear, which is read once per
        // view creation, so the labels do not roll over while the view stays alive.
        final TextView txtQueenBornCurrentYear = rootView.findViewById(R.id.queenBornCurrentYear);
        final TextView txtQueenBornOneYearAgo = rootView.findViewById(R.id.queenBornOneYearAgo);
        final TextView txtQueenBornTwoYearsAgo = rootView.findViewById(R.id.queenBornTwoYearsAgo);
        final TextView txtQueenBornThreeYearsAgo = rootView.findViewById(R.id.queenBornThreeYearsAgo);
        final TextView txtQueenBornFourYearsAgo = rootView.findViewById(R.id.queenBornFourYearsAgo);

        // ROW YEARS
        txtQueenBornCurrentYear.setText(currentYear + "");
        // The initial fill comes from the year's remainder mod 5; a year ending in 3 or 8, for
        // example, gives 3 and the red queen colour.
        txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
        // Clicking a row stores its year, replaces that row's background with a bordered drawable,
        // and repaints the other four rows with plain colours, so at most one row shows a border
        // after any click.
        txtQueenBornCurrentYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiveDetailsViewModel.updateYearOfThelastQueenChange(currentYear);
                txtQueenBornCurrentYear.setBackground(getQueenBorder(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });
        int oneYearAgo = currentYear - 1;
        txtQueenBornOneYearAgo.setText(oneYearAgo + "");
        txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(oneYearAgo));
        txtQueenBornOneYearAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiveDetailsViewModel.updateYearOfThelastQueenChange(currentYear - 1);
                txtQueenBornOneYearAgo.setBackground(getQueenBorder(currentYear - 1));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });
        int twoYearsAgo = currentYear - 2;
        txtQueenBornTwoYearsAgo.setText(twoYearsAgo + "");
        txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(twoYearsAgo));
        txtQueenBornTwoYearsAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiveDetailsViewModel.updateYearOfThelastQueenChange(currentYear - 2);
                txtQueenBornTwoYearsAgo.setBackground(getQueenBorder(currentYear - 2));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });
        int threeYearsAgo = currentYear - 3;
        txtQueenBornThreeYearsAgo.setText(threeYearsAgo + "");
        txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(threeYearsAgo));
        txtQueenBornThreeYearsAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiveDetailsViewModel.updateYearOfThelastQueenChange(currentYear - 3);
                // After recording the year, this row also asks HivesManager to save the hive by id
                // before repainting.
                HivesManager.getInstance().saveHive(hiveId);

                txtQueenBornThreeYearsAgo.setBackground(getQueenBorder(currentYear - 3));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(currentYear - 4));
            }
        });
        int fourYearsAgo = currentYear - 4;
        txtQueenBornFourYearsAgo.setText(fourYearsAgo + "");
        txtQueenBornFourYearsAgo.setBackgroundColor(getQueenColor(fourYearsAgo));
        txtQueenBornFourYearsAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiveDetailsViewModel.updateYearOfThelastQueenChange(currentYear - 4);
                txtQueenBornFourYearsAgo.setBackground(getQueenBorder(currentYear - 4));
                txtQueenBornCurrentYear.setBackgroundColor(getQueenColor(currentYear));
                txtQueenBornOneYearAgo.setBackgroundColor(getQueenColor(currentYear - 1));
                txtQueenBornTwoYearsAgo.setBackgroundColor(getQueenColor(currentYear - 2));
                txtQueenBornThreeYearsAgo.setBackgroundColor(getQueenColor(currentYear - 3));
            }
        });

        // ORIGIN OF THE QUEEN
        txtQueenOrigin = rootView.findViewById(R.id.txt_queen_origin);

        // SRC_IN keeps the background drawable's shape and alpha but replaces its colour with
        // opaque near-white (250, 250, 250).
        txtQueenOrigin.getBackground().setColorFilter(Color.argb(255, 250, 250, 250), PorterDuff.Mode.SRC_IN);

        queenOriginTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Not used
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Not used
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Like the characteristics field, the full origin text is pushed on each change,
                // including an empty string when the field is cleared.
                hiveDetailsViewModel.updateQueenOrigin(txtQueenOrigin.getText().toString());
            }
        };
        txtQueenOrigin.addTextChangedListener(queenOriginTextWatcher);


        // The production section has four rows (current year and three before it), one fewer than
        // the queen-year rows, and each label reuses the year value its watcher is keyed on.
        final TextView txtCurrentYearProduction = rootView.findViewById(R.id.current_year_production);
        txtCurrentYearProduction.setText(currentYear + "");

        final EditText txtProductionThisYear = rootView.findViewById(R.id.txtProductionThisYear);
        // ProductionTextWatcher reads this field, and only when the text parses as an int does it
        // call updateHiveProduction with this year and the parsed value.
        currentYearProductionTextWatcher = new ProductionTextWatcher(txtProductionThisYear, currentYear, hiveDetailsViewModel);
        txtProductionThisYear.addTextChangedListener(currentYearProductionTextWatcher);


        final TextView txtOneYearAgoProduction = rootView.findViewById(R.id.one_year_ago_production);
        txtOneYearAgoProduction.setText(oneYearAgo + "");

        final EditText txtProductionOneYearAgo = rootView.findViewById(R.id.txtProductionOneYearAgo);
        oneYearAgoProductionTextWatcher = new ProductionTextWatcher(txtProductionOneYearAgo, oneYearAgo, hiveDetailsViewModel);
        txtProductionOneYearAgo.addTextChangedListener(oneYearAgoProductionTextWatcher);


        final TextView txtTwoYearsAgoProduction = rootView.findViewById(R.id.two_years_ago_production);
        txtTwoYearsAgoProduction.setText(twoYearsAgo + "");

        final EditText txtProductionTwoYearsAgo = rootView.findViewById(R.id.txtProductionTwoYearsAgo);
        twoYearsAgoProductionTextWatcher = new ProductionTextWatcher(txtProductionTwoYearsAgo, twoYearsAgo, hiveDetailsViewModel);
        txtProductionTwoYearsAgo.addTextChangedListener(twoYearsAgoProductionTextWatcher);


        final TextView txtThreeYearsAgoProduction = rootView.findViewById(R.id.three_years_ago_production);
        txtThreeYearsAgoProduction.setText(threeYearsAgo + "");

        final EditText txtProductionThreeYearsAgo = rootView.findViewById(R.id.txtProductionThreeYearsAgo);
        threeYearsAgoProductionTextWatcher = new ProductionTextWatcher(txtProductionThreeYearsAgo, threeYearsAgo, hiveDetailsViewModel);
        txtProductionThreeYearsAgo.addTextChangedListener(threeYearsAgoProductionTextWatcher);


        // Observing with the view lifecycle owner ties the subscription to this view hierarchy, so
        // the observer is dropped when the view is destroyed, and a new view gets the latest hive
        // value when it subscribes.
        hiveDetailsViewModel.getCurrentHiveLiveData().observe(getViewLifecycleOwner(), new Observer<Hive>() {
            @Override
            public void onChanged(@Nullable Hive hive) {
                // A null note leaves the field as it is; a non-null one, even an empty one,
                // replaces the field's text.
                if (hive.generalCharacteristics != null) {
                    // Removing the watcher first keeps this setText from calling
                    // updateGeneralCharacteristics with the same text it just received from the
                    // view model.
                    txtGeneralCharacteristics.removeTextChangedListener(generalCharacteristicsTextWatcher);
                    txtGeneralCharacteristics.setText(hive.generalCharacteristics);
                    // Moving the caret to the end of the restored text lets the user keep typing
                    // where the note ends.
                    txtGeneralCharacteristics.setSelection(hive.generalCharacteristics.length());
                    txtGeneralCharacteristics.addTextChangedListener(generalCharacteristicsTextWatcher);
                }

                // Only the row that matches the stored year gets a border, and the other rows are
                // not repainted here; a stored year older than four years, or 0, matches no branch
                // and leaves every row with its plain colour.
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

                // The watcher is detached and reattached around the whole block, whether or not
                // the text is replaced.
                txtQueenOrigin.removeTextChangedListener(queenOriginTextWatcher);
                // A null or empty stored origin leaves whatever is already in the field, so a
                // cleared origin is not shown as cleared.
                if(hive.queenOrigin != null && !hive.queenOrigin.isEmpty()){
                    txtQueenOrigin.setText(hive.queenOrigin);
                    txtQueenOrigin.setSelection(hive.queenOrigin.length());
                }
                txtQueenOrigin.addTextChangedListener(queenOriginTextWatcher);

                // All four production watchers are detached before any field is written, and
                // reattached only after every text and caret is set, so none of these writes
                // reaches updateHiveProduction.
                if (hive.production != null) {
                    txtProductionThisYear.removeTextChangedListener(currentYearProductionTextWatcher);
                    txtProductionOneYearAgo.removeTextChangedListener(oneYearAgoProductionTextWatcher);
                    txtProductionTwoYearsAgo.removeTextChangedListener(twoYearsAgoProductionTextWatcher);
                    txtProductionThreeYearsAgo.removeTextChangedListener(threeYearsAgoProductionTextWatcher);

                    // Each field looks up its own year in the production map; a year with no entry
                    // shows an empty field, so a map holding only last year's figure fills one
                    // field and blanks the other three.
                    txtProductionThisYear.setText(hive.production.get(currentYear) != null ? (hive.production.get(currentYear) + "") : "");
                    txtProductionOneYearAgo.setText(hive.production.get(currentYear - 1) != null ? (hive.production.get(currentYear - 1) + "") : "");
                    txtProductionTwoYearsAgo.setText(hive.production.get(currentYear - 2) != null ? (hive.production.get(currentYear - 2) + "") : "");
                    txtProductionThreeYearsAgo.setText(hive.production.get(currentYear - 3) != null ? (hive.production.get(currentYear - 3) + "") : "");

                    // The caret position is the length of the same string written above, which
                    // puts the caret after the last character, or at 0 for an empty field.
                    txtProductionThisYear.setSelection((hive.production.get(currentYear) != null ? (hive.production.get(currentYear) + "") : "").length());
                    txtProductionOneYearAgo.setSelection((hive.production.get(currentYear - 1) != null ? (hive.production.get(currentYear - 1) + "") : "").length());
                    txtProductionTwoYearsAgo.setSelection((hive.production.get(currentYear - 2) != null ? (hive.production.get(currentYear - 2) + "") : "").length());
                    txtProductionThreeYearsAgo.setSelection((hive.production.get(currentYear - 3) != null ? (hive.production.get(currentYear - 3) + "") : "").length());

                    txtProductionThisYear.addTextChangedListener(currentYearProductionTextWatcher);
                    txtProductionOneYearAgo.addTextChangedListener(oneYearAgoProductionTextWatcher);
                    txtProductionTwoYearsAgo.addTextChangedListener(twoYearsAgoProductionTextWatcher);
                    txtProductionThreeYearsAgo.addTextChangedListener(threeYearsAgoProductionTextWatcher);
                }
            }
        });

        return rootView;
    }

    /**
     * Returns the color for the queen depending on the year the queen was born
     * Years ending in 1 or 6 to White
     * Years ending in 2 or 7 to Yellow
     * Years ending in 3 or 8 to Red
     * Years ending in 4 or 9 to Green
     * Years ending in 5 or 0 to Blue
     *
     *
     * @param year the year to query
     * @return the color for the queen bee born in the specified year
     */
    private int getQueenColor(int year) {
        // The remainder cycles through 0 to 4 every five years, giving the five-colour scheme in
        // the comment above: a remainder of 0 (years ending in 0 or 5) is blue, 1 is white, and so
        // on.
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
        // Reached only for a negative year, whose remainder in Java is negative and matches no
        // case.
        return Color.BLUE;
    }

    /**
     * Uses the same year % 5 mapping as getQueenColor, but returns a bordered drawable in the
     * matching colour to mark the selected queen row; a negative year falls through to the yellow
     * border.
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

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The home (up) button closes the whole host activity rather than stepping back within it,
        // and any other item goes to the default handling.
        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
