/*
 * Builds the row for a user-named visit operation: a blank-labelled checkbox for the performed
 * flag and an editable name field, both writing straight into the shared operation object. getView
 * inflates the layout and fills both widgets from the operation before it attaches any listener,
 * so populating the row does not count as an edit. After that, every toggle or name edit changes
 * the operation in place and then calls operationExecuted to notify the registered listener.
 */
package com.norvevia.beenary.visit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.nhive.NHiveActivity;

public class CustomMihaiVisitOperationEditor extends HiveVIsitOperationEditor {
    public CustomMihaiVisitOperationEditor(NHiveActivity nHiveActivity, HiveVisitOperation hiveVisitOperation, int viewLayoutId, boolean readOnly) {
        super(nHiveActivity, hiveVisitOperation, viewLayoutId, readOnly);
    }

    @Override
    public View getView() {
        View view = inflateView();

        final CheckBox checkBoxOperation = view.findViewById(R.id.checkbox_operation);
        // setting the state of the checkbox
        checkBoxOperation.setChecked(hiveVisitOperation.performed);
        // The label is cleared because the operation's name is shown in the text field instead.
        checkBoxOperation.setText("");
        checkBoxOperation.setTextColor(nHiveActivity.getResources().getColor(R.color.dark_gray_nav_menu));

        // setting the read-only state of the checkbox
        checkBoxOperation.setEnabled(!readOnly);
        // Attached after the initial setChecked, so loading the saved state does not fire it. A
        // later setChecked that changes the box, such as the one in the name watcher, does fire
        // it.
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
                // Runs on every text change, including one that empties the field, and each change
                // marks the operation performed.
                hiveVisitOperation.operationName = txtOperationName.getText().toString();
                hiveVisitOperation.performed = true;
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
