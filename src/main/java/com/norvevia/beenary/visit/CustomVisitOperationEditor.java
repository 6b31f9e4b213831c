/*
 * Builds the row for an operation described by free text: a blank-labelled checkbox for the
 * performed flag and an editable name field. The factory uses it for both WITH_TEXT and
 * CUSTOM_MIHAI operations, each with its own layout. Widgets are filled before listeners are
 * attached, and each later change writes into the shared operation and calls operationExecuted.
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

public class CustomVisitOperationEditor extends HiveVIsitOperationEditor {
    public CustomVisitOperationEditor(Activity nHiveActivity, HiveVisitOperation hiveVisitOperation, int viewLayoutId, boolean readOnly) {
        super(nHiveActivity, hiveVisitOperation, viewLayoutId, readOnly);
    }

    @Override
    public View getView() {
        View view = inflateView();

        final CheckBox checkBoxOperation = view.findViewById(R.id.checkbox_operation);
        // setting the state of the checkbox
        checkBoxOperation.setChecked(hiveVisitOperation.performed);
        checkBoxOperation.setText("");
        checkBoxOperation.setTextColor(nHiveActivity.getResources().getColor(R.color.dark_gray_nav_menu));

        // setting the read-only state of the checkbox
        checkBoxOperation.setEnabled(!readOnly);
        // Besides user taps, this fires when the name watcher ticks a box that was unchecked, and
        // that is how a name edit sets performed here.
        checkBoxOperation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hiveVisitOperation.performed = isChecked;
                operationExecuted();
            }
        });

        // setting up the operation name field
        final EditText txtOperationName = view.findViewById(R.id.txt_operation_name);
        txtOperationName.setText(hiveVisitOperation.operationName);
        txtOperationName.setTextColor(nHiveActivity.getResources().getColor(R.color.dark_gray_nav_menu));

        // setting the read-only state of the operation name field
        txtOperationName.setEnabled(!readOnly);
        // setting the listener for the operation name
        txtOperationName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                hiveVisitOperation.operationName = txtOperationName.getText().toString();
                // performed is not assigned directly here. If the box is already ticked the flag
                // stays as it is. Otherwise the check listener sets it to true and notifies, and
                // the next line notifies a second time.
                checkBoxOperation.setChecked(true);
                operationExecuted();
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
