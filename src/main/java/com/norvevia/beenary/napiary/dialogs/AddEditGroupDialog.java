/*
 * Dialog that creates a hive group or renames one, depending on whether a group was passed in.
 * onCreateView reads the group from the arguments and, in edit mode, fills the name field. onOk
 * trims the name and rejects it if it is empty or if the view model refuses it. Otherwise it edits
 * or adds the group through the activity-scoped ApiaryViewModel and closes.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.R;
import com.norvevia.beenary.napiary.HivesGroup;
import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;
import com.google.common.base.Strings;

import java.util.Calendar;
import java.util.TimeZone;

public class AddEditGroupDialog extends DialogFragmentBase {

    public static final String ARGUMENT_EDIT_GROUP_NUMBER = "EDIT_GROUP_NUMBER";
    private EditText groupName;
    private HivesGroup group;
    private boolean isEdit;
    private ApiaryViewModel viewModel;

    /**
     * Passes null, which is stored under the key, so onCreateView finds no group and opens in add
     * mode.
     */
    public static AddEditGroupDialog newInstance() {
        return newInstance(null);
    }

    public static AddEditGroupDialog newInstance(@Nullable SimpleHivesGroup toEditGroup) {
        AddEditGroupDialog dialogBox = new AddEditGroupDialog();
        Bundle args = new Bundle();
        // Stored even when null, so getArguments() in onCreateView is non-null for dialogs made
        // here.
        args.putParcelable(ARGUMENT_EDIT_GROUP_NUMBER, toEditGroup);
        dialogBox.setArguments(args);
        return dialogBox;
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_edit_group_dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        groupName = root.findViewById(R.id.txt_group_name);
        ApiaryViewModelFactory factory = new ApiaryViewModelFactory(getActivity().getApplication());
        viewModel = ViewModelProviders.of((AppCompatActivity) getActivity(), factory)
                .get(ApiaryViewModel.class);
        group = getArguments().getParcelable(ARGUMENT_EDIT_GROUP_NUMBER);
        if (group != null) {
            isEdit = true;
            groupName.setText(group.getName());
        }
        return root;
    }

    @Override
    public void onOk() {
        String name = groupName.getText().toString().trim();

        if(Strings.isNullOrEmpty(name)) {
            Toast.makeText(getActivity(), R.string.add_group_name_warn, Toast.LENGTH_LONG).show();
        }
        else if(!viewModel.isNewHiveGroupValid(name, isEdit? group.getId() : "-1")){
            Toast.makeText(getActivity(), R.string.invalid_group_name_warn, Toast.LENGTH_LONG).show();
        }
        else{
            if (isEdit) {
                viewModel.editHiveGroup(group, name);
            }
            else {
                // A new group gets the current epoch milliseconds as its id, written as a decimal
                // string. Choosing the UTC zone does not change that value.
                final Calendar utcNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                long timestamp = utcNow.getTimeInMillis();
                viewModel.addHiveGroup(new SimpleHivesGroup(String.valueOf(timestamp), name));
            }
            // Reached only on success, because both warnings keep the dialog open.
            dismiss();
        }
    }



}
