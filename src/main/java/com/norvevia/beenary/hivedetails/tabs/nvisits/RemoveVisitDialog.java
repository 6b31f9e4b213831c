/*
 * Confirmation dialog that deletes one visit of one hive, the visit being identified by its
 * timestamp. The base class supplies the layout named by getLayoutId and calls onOk on
 * confirmation. The view model is taken from the activity scope, so the removal reaches the same
 * HiveDetailsViewModel instance the visit list observes. The message shows the visit date in the
 * same format as the list rows.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;
import com.norvevia.beenary.napiary.dialogs.DialogFragmentBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RemoveVisitDialog extends DialogFragmentBase {

    public static final String ARGUMENT_HIVE_NUMBER = "HIVE_NUMBER";
    public static final String ARGUMENT_VISIT_TIME = "VISIT_TIME";

    private Integer hiveId;
    private Long visitTime;
    private HiveDetailsViewModel hiveDetailsViewModel;

    /**
     * putInt and putLong unbox their arguments, so passing null for either throws.
     */
    public static RemoveVisitDialog newInstance(Integer hiveNumber, Long visitTime) {
        RemoveVisitDialog hiveDialog = new RemoveVisitDialog();

        Bundle args = new Bundle();
        args.putInt(ARGUMENT_HIVE_NUMBER, hiveNumber);
        args.putLong(ARGUMENT_VISIT_TIME, visitTime);
        hiveDialog.setArguments(args);
        return hiveDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = super.onCreateView(inflater, container, savedInstanceState);
        TextView nameText = dialogView.findViewById(R.id.txt_view_name);

        // Both keys are always written by newInstance. If one were absent its field would stay
        // null, and the later unboxing of that field would fail.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_HIVE_NUMBER)) {
            hiveId = getArguments().getInt(ARGUMENT_HIVE_NUMBER);
        }

        if (getArguments() != null && getArguments().containsKey(ARGUMENT_VISIT_TIME)) {
            visitTime = getArguments().getLong(ARGUMENT_VISIT_TIME);
        }

        HiveDetailsViewModelFactory hiveDetailsViewModelFactory = new HiveDetailsViewModelFactory(getActivity().getApplication(), hiveId);
        // The cast requires the host to be an AppCompatActivity.
        hiveDetailsViewModel = ViewModelProviders.of((AppCompatActivity) getActivity(), hiveDetailsViewModelFactory).get(HiveDetailsViewModel.class);


        // The pattern matches the visit list, so the date in the message reads the same as in the
        // row the user long-pressed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd - MM - yyyy");

        // delete_hive_visit is used as a format string whose single placeholder receives the
        // formatted date.
        nameText.setText(String.format(getResources().getString(R.string.delete_hive_visit), dateFormat.format(new Date(visitTime))));

        return dialogView;
    }

    @Override
    public void onOk() {
        // The removal is requested before the dialog closes. Hive id and timestamp together select
        // the visit to remove.
        hiveDetailsViewModel.removeVisit(hiveId, visitTime);
        dismiss();
    }

    @Override
    public int getLayoutId() {
        // The base class inflates this layout, which must contain txt_view_name.
        return R.layout.remove_hive_dialog;
    }
}
