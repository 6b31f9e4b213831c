/*
 * Builds the row for a user-named operation that also carries a decimal quantity: a blank-labelled
 * checkbox, a name field and a quantity field. The operation must be a
 * HiveVisitOperationWithQuantity, because every name and quantity access casts it. Widgets are
 * filled from the operation before their listeners are attached. After that, each edit writes into
 * the shared operation and calls operationExecuted. A quantity that does not parse leaves the
 * stored quantity unchanged and unticks the box.
 */
package com.norvevia.beenary.visit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;

public class CustomQuantityVisitOperationEditor extends HiveVIsitOperationEditor {

    public CustomQuantityVisitOperationEditor(Activity nHiveActivity, HiveVisitOperation hiveVisitOperation, int viewLayoutId, boolean readOnly) {
        super(nHiveActivity, hiveVisitOperation, viewLayoutId, readOnly);
    }

    @Override
    public View getView() {
        View view = inflateView();

        final CheckBox checkBoxOperation = view.findViewById(R.id.checkbox_operation);
        // setting the state of the checkbox
        checkBoxOperation.setChecked(hiveVisitOperation.performed);
        checkBoxOperation.setText("");

        // setting the read-only state of the checkbox
        checkBoxOperation.setEnabled(!readOnly);
        // Attached after the initial setChecked, so building the row does not notify. The watchers
        // below reach this listener whenever their setChecked calls change the box.
        checkBoxOperation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hiveVisitOperation.performed = isChecked;
                operationExecuted();
            }
        });


        // setting up the "Name" field
        final EditText txtOperationName = view.findViewById(R.id.txt_operation_name);
        txtOperationName.setText(((HiveVisitOperationWithQuantity)hiveVisitOperation).operationName);

        // setting the read-only state of the name field
        txtOperationName.setEnabled(!readOnly);
        // setting the listener for the name
        txtOperationName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                ((HiveVisitOperationWithQuantity)hiveVisitOperation).operationName = txtOperationName.getText().toString();
                // A name edit sets performed and ticks the checkbox, as a quantity edit does.
                hiveVisitOperation.performed = true;
                checkBoxOperation.setChecked(true);
                operationExecuted();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // setting up the "Quantity" field
        final EditText txtQuantity = view.findViewById(R.id.txt_quantity);
        // String concatenation prints the float the way Java does, so a stored 4 shows as "4.0"
        // and parses back to the same value.
        txtQuantity.setText("" + ((HiveVisitOperationWithQuantity)hiveVisitOperation).quantity);

        // setting the read-only state of the quantity field
        txtQuantity.setEnabled(!readOnly);
        // setting the listener for the quantity
        txtQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs on every change: "2.5" parses to 2.5f, while an empty field or a lone
                    // "-" throws and falls through to the catch.
                    float quantity = Float.parseFloat(txtQuantity.getText().toString());
                    ((HiveVisitOperationWithQuantity)hiveVisitOperation).quantity = quantity;
                    hiveVisitOperation.performed = true;
                    checkBoxOperation.setChecked(true);
                    operationExecuted();
                } catch (NumberFormatException e) {
                    // Nothing is notified directly here. If the box was ticked, though, the check
                    // listener sets performed to false and calls operationExecuted. The quantity
                    // keeps its last parsed value.
                    checkBoxOperation.setChecked(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) { }
        });

        return view;
    }

    @Override
    public void readOnlyStateChanged() {

    }
}
