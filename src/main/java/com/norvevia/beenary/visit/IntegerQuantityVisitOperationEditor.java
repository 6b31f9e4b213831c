/*
 * Builds the row for an operation counted in whole numbers: a checkbox labelled with the display
 * name plus a scrolling number picker. The operation must be a HiveVisitOperationWithQuantity. Its
 * float quantity is truncated to an int for the picker and written back as a whole number. Picker
 * changes are caught both when a scroll settles and on each value change. Each one ticks the box,
 * sets performed and notifies through operationExecuted.
 */
package com.norvevia.beenary.visit;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveVisitOperationsUtil;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;
import com.shawnlin.numberpicker.NumberPicker;

public class IntegerQuantityVisitOperationEditor extends HiveVIsitOperationEditor {

    public IntegerQuantityVisitOperationEditor(Activity nHiveActivity, HiveVisitOperation hiveVisitOperation, int viewLayoutId, boolean readOnly) {
        super(nHiveActivity, hiveVisitOperation, viewLayoutId, readOnly);
    }

    @Override
    public View getView() {
        View view = inflateView();

        final CheckBox checkBoxOperation = view.findViewById(R.id.checkbox_operation);
        // setting the state of the checkbox
        checkBoxOperation.setChecked(hiveVisitOperation.performed);
        checkBoxOperation.setText("" + HiveVisitOperationsUtil.getDisplayName(hiveVisitOperation, nHiveActivity));

        // setting the read-only state of the checkbox
        checkBoxOperation.setEnabled(!readOnly);

        // Attached after the initial setChecked. Later it also fires when a picker change ticks a
        // box that was unchecked, which adds a second notification for that change.
        checkBoxOperation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hiveVisitOperation.performed = isChecked;
                operationExecuted();
            }
        });

        final NumberPicker quantityPicker = view.findViewById(R.id.number_picker);

        // setting the state of the quantity selector
        quantityPicker.setValue((int)(((HiveVisitOperationWithQuantity) hiveVisitOperation).quantity));

        // setting the read-only state of the quantity selector
        quantityPicker.setEnabled(!readOnly);

        // The value is saved when scrolling settles to idle. Quantity, performed and the checkbox
        // are then updated together.
        quantityPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                Log.e("caca", "scrool state:" + scrollState);
                // At idle the current value is stored even if it equals the starting one, so a
                // scroll that ends back where it began still marks the operation performed.
                if(scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    try {
                        int quantity = quantityPicker.getValue();
                        ((HiveVisitOperationWithQuantity) hiveVisitOperation).quantity = quantity;
                        hiveVisitOperation.performed = true;
                        checkBoxOperation.setChecked(true);
                        operationExecuted();
                    } catch (NumberFormatException e) {
                        checkBoxOperation.setChecked(false);
                    }
                }

            }
        });
        // A tap on a neighbouring number steps the value without a scroll state change.
        quantityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((HiveVisitOperationWithQuantity) hiveVisitOperation).quantity = newVal;
                hiveVisitOperation.performed = true;
                checkBoxOperation.setChecked(true);
                operationExecuted();
            }
        });

        return view;
    }

    @Override
    public void readOnlyStateChanged() {

    }
}
