/*
 * Builds the row for an operation measured in decimal amounts: a checkbox labelled with the
 * display name and a tappable text showing the quantity. Tapping opens a decimal picker popup
 * through HiveUtils, seeded with the operation's current quantity. The chosen value updates the
 * text, the stored quantity and the performed flag together. The operation must be a
 * HiveVisitOperationWithQuantity.
 */
package com.norvevia.beenary.visit;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveVisitOperationsUtil;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;

public class QuantityVisitOperationEditor extends HiveVIsitOperationEditor {
    public QuantityVisitOperationEditor(Activity nHiveActivity, HiveVisitOperation hiveVisitOperation, int viewLayoutId, boolean readOnly) {
        super(nHiveActivity, hiveVisitOperation, viewLayoutId, readOnly);
    }

    @Override
    public View getView() {
        final View view = inflateView();

        final CheckBox checkBoxOperation = view.findViewById(R.id.checkbox_operation);
        // setting the state of the checkbox
        checkBoxOperation.setChecked(hiveVisitOperation.performed);
        checkBoxOperation.setText(HiveVisitOperationsUtil.getDisplayName(hiveVisitOperation, nHiveActivity));

        // setting the read-only state of the checkbox
        checkBoxOperation.setEnabled(!readOnly);

        // Fires for user taps, and also when a popup result flips the box; in that case it
        // notifies along with the direct call in the popup callback.
        checkBoxOperation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hiveVisitOperation.performed = isChecked;
                operationExecuted();
            }
        });

        final TextView txtQuantity = view.findViewById(R.id.txt_quantity);
        // The quantity when the view is built; each popup starts from the current one.
        final float quantity = ((HiveVisitOperationWithQuantity) hiveVisitOperation).quantity;
        txtQuantity.setText(String.valueOf(quantity));

        // setting the read-only state of the quantity selector
        txtQuantity.setEnabled(!readOnly);

        txtQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // the popup is anchored to the whole operation view
                HiveUtils.showDecimalPopup(nHiveActivity, view, 10000, 1, ((HiveVisitOperationWithQuantity) hiveVisitOperation).quantity, new HiveUtils.DecimalPickerCallback() {
                    @Override
                    public void execute(float selectedValue) {
                        // The text, stored quantity, performed flag and box are all updated before
                        // the final notify, so the listener sees the operation in a consistent
                        // state.
                        txtQuantity.setText(String.valueOf(selectedValue));
                        ((HiveVisitOperationWithQuantity) hiveVisitOperation).quantity = selectedValue;
                        // Zero counts as not done: choosing 0 stores 0.0, unticks the box and
                        // clears performed, while choosing 0.5 ticks it.
                        boolean newState = selectedValue != 0;
                        hiveVisitOperation.performed = newState;
                        checkBoxOperation.setChecked(newState);
                        operationExecuted();
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void readOnlyStateChanged() {

    }
}
