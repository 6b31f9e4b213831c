/*
 * Builds the row for a predefined operation where the only input is whether it was done: a single
 * checkbox labelled with the operation's display name. The box starts from performed. Once the
 * listener is attached, each toggle writes performed and notifies through operationExecuted.
 */
package com.norvevia.beenary.visit;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveVisitOperationsUtil;
import com.norvevia.beenary.model.operations.HiveVisitOperation;

public class DefaultVisitOperationEditor extends HiveVIsitOperationEditor {

    public DefaultVisitOperationEditor(Activity nHiveActivity, HiveVisitOperation hiveVisitOperation, int viewLayoutId, boolean readOnly) {
        super(nHiveActivity, hiveVisitOperation, viewLayoutId, readOnly);
    }

    @Override
    public View getView() {
        View view = inflateView();

        CheckBox checkBox = view.findViewById(R.id.checkbox_operation);
        // setting the state of the checkbox
        checkBox.setChecked(hiveVisitOperation.performed);
        checkBox.setText("" + HiveVisitOperationsUtil.getDisplayName(hiveVisitOperation, nHiveActivity));

        // setting the read-only state of the checkbox
        checkBox.setEnabled(!readOnly);

        // Attached after setChecked, so loading the saved state does not report a change.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hiveVisitOperation.performed = isChecked;
                operationExecuted();
            }
        });
        return view;
    }

    @Override
    public void readOnlyStateChanged() {

    }
}
