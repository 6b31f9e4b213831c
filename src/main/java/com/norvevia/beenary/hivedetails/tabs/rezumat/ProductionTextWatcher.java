package com.norvevia.beenary.hivedetails.tabs.rezumat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;

    /**
     * Writes the parsed number from one field into the production entry for one fixed year.
     */
    public class ProductionTextWatcher implements TextWatcher {
        private TextView txtYearProduction;
        private HiveDetailsViewModel hiveDetailsViewModel;
        private int year;

        public ProductionTextWatcher(TextView textView, int year, HiveDetailsViewModel hiveDetailsViewModel) {
            this.txtYearProduction = textView;
            this.year = year;
            this.hiveDetailsViewModel = hiveDetailsViewModel;
        }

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
            String text = txtYearProduction.getText().toString();
            // Text that is not an integer, such as an empty string, a lone "-" or digits beyond
            // the int range, is ignored. The view model keeps the last valid value, so clearing
            // the field does not remove the entry.
            if (isInteger(text)) {
                hiveDetailsViewModel.updateHiveProduction(year, Integer.parseInt(text));
            }
        }

        private boolean isInteger(String s) {
            return isInteger(s, 10);
        }

        private boolean isInteger(String s, int radix) {
            if(s.isEmpty()) return false;
            for(int i = 0; i < s.length(); i++) {
                // A minus sign is accepted only as the first character and only when digits follow
                // it. For example, "-5" passes but "-" and "5-" fail.
                if(i == 0 && s.charAt(i) == '-') {
                    if(s.length() == 1) return false;
                    else continue;
                }
                // Character.digit also accepts non-ASCII decimal digits, and Integer.parseInt
                // parses those as well.
                if(Character.digit(s.charAt(i),radix) < 0) return false;
            }
            try {
                Integer.parseInt(s, radix);
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }
    }
