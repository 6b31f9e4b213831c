package com.norvevia.beenary.hive;

import android.app.DialogFragment;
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
import com.norvevia.beenary.nhive.NHiveActivity;

/**
 * Confirmation dialog that removes one body from the hive's visit of today through the view model,
 * which saves the hive and publishes the visit again.
 */
public class RemoveBodyDialog extends DialogFragment {

    public static final String HIVE_BODY_INDEX = "hiveBodyIndex";
    private int hiveId, bodyIndex;
    private HiveDetailsViewModel hiveDetailsViewModel;


    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // args must be non-null; a missing key reads as 0.
        hiveId = args.getInt("hiveIdKey");
        bodyIndex = args.getInt(HIVE_BODY_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.remove_body_title);
        final View v = inflater.inflate(R.layout.remove_body_dialog, container);

        HiveDetailsViewModelFactory hiveDetailsViewModelFactory = new HiveDetailsViewModelFactory(getActivity().getApplication(), hiveId);
        hiveDetailsViewModel = ViewModelProviders.of((AppCompatActivity) getActivity(), hiveDetailsViewModelFactory).get(HiveDetailsViewModel.class);

        TextView txtCancel = v.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView txtOk = v.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is offered only on today's visit, so the index refers to its bodies.
                hiveDetailsViewModel.removeBody(bodyIndex);
                // The older hive screen does not watch the view model: its page is rebuilt.
                if (getActivity() instanceof NHiveActivity)
                    ((NHiveActivity) getActivity()).refresh(null);
                dismiss();
            }
        });

        return v;
    }
}
