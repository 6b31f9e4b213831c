/*
 * Asks for confirmation before deleting one hive by id. newInstance puts the id into the
 * arguments, and onCreateView reads it back and formats it into the prompt. onOk asks the
 * activity-scoped ApiaryViewModel to remove that hive and dismisses; cancel keeps the base
 * behaviour of only closing.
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
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;

public class RemoveHiveDialog extends DialogFragmentBase {

    public static final String ARGUMENT_HIVE_NUMBER = "HIVE_NUMBER";

    private ApiaryViewModel viewModel;
    /**
     * Null until onCreateView finds the id argument; onOk reads it.
     */
    private Integer hiveId;

    public static RemoveHiveDialog newInstance(Integer hiveId) {
        RemoveHiveDialog frag = new RemoveHiveDialog();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_HIVE_NUMBER, hiveId);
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

        // newInstance always sets this key, so hiveId stays null only for an instance built
        // without it.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_HIVE_NUMBER)) {
            hiveId = getArguments().getInt(ARGUMENT_HIVE_NUMBER);
        }
        // delete_hive_with_id takes the Integer id as its format argument.
        name.setText(String.format(getResources().getString(R.string.delete_hive_with_id), hiveId));
        return view;
    }

    @Override
    public void onOk() {
        // The id removed here is the same one shown in the prompt.
        viewModel.removeHive(hiveId);
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.remove_hive_dialog;
    }
}
