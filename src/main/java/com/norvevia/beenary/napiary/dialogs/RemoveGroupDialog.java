/*
 * Asks for confirmation before deleting a hive group. newInstance stores the group as a Parcelable
 * argument, and onCreateView reads it back and shows its name in the prompt. onOk removes the
 * group through the activity-scoped ApiaryViewModel, calls groupSelected(0), then dismisses;
 * cancel keeps the base behaviour.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.R;
import com.norvevia.beenary.napiary.HivesGroup;
import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;

public class RemoveGroupDialog extends DialogFragmentBase {

    /**
     * Public key for the group argument; it holds a parcelable group, not a number.
     */
    public static final String ARGUMENT_EDIT_GROUP_NUMBER = "EDIT_GROUP_NUMBER";

    private ApiaryViewModel viewModel;
    /**
     * Set in onCreateView from the arguments; onOk relies on it, which holds because OK can only
     * be clicked once the view exists.
     */
    private HivesGroup group;

    public static RemoveGroupDialog newInstance(SimpleHivesGroup group) {
        RemoveGroupDialog frag = new RemoveGroupDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_EDIT_GROUP_NUMBER, group);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView name = view.findViewById(R.id.txt_view_name);
        ApiaryViewModelFactory apiaryViewModelFactory = new ApiaryViewModelFactory(getActivity().getApplication());
        viewModel = ViewModelProviders.of((AppCompatActivity) getActivity(), apiaryViewModelFactory)
                .get(ApiaryViewModel.class);

        // The stored object is the SimpleHivesGroup given to newInstance.
        group = getArguments().getParcelable(ARGUMENT_EDIT_GROUP_NUMBER);
        // The delete_hives_group_with_name string receives the group name as its format argument.
        name.setText(String.format(getResources().getString(R.string.delete_hives_group_with_name),
                group.getName()));
        return view;
    }

    @Override
    public void onOk() {
        viewModel.removeHiveGroup(group);
        viewModel.groupSelected(0);
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.remove_group_dialog;
    }
}
