/*
 * Shows a dialog where the user picks one of three hive body sizes and, on confirmation, hands
 * that size to HiveDetailsViewModel to add a body. The hive id arrives in the arguments bundle.
 * onCreate uses it to build the factory and fetch the ViewModel scoped to the hosting activity,
 * the same instance the structure fragment and the steps adapter use. onCreateView preselects a
 * size, and each tap leaves exactly one of the three labels selected; onOk then adds the body and
 * closes the dialog.
 */
package com.norvevia.beenary.hivedetails.tabs.structure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.HiveDetailsActivity;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBodyType;
import com.norvevia.beenary.napiary.dialogs.DialogFragmentBase;
import com.norvevia.beenary.persistence.HivesManager;

public class AddBodyDialog extends DialogFragmentBase {
    /**
     * The three size labels behave as a radio group: their selected state is the only visual sign
     * of the current choice.
     */
    private TextView txtBodysSize1pe2, txtBodysSize3pe4, txtBodysSize1pe1;
    private int hiveId;
    /**
     * Size that onOk passes on; preset in onCreateView and replaced by each label tap.
     */
    private HiveBodyType selectedBodyType;
    private HiveDetailsViewModel hiveDetailsViewModel;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Caches the id as soon as the caller attaches the bundle; onCreate reads the same key
        // again from getArguments().
        hiveId = args.getInt(HiveDetailsStructureFragment.HIVE_ID_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiveId = getArguments().getInt(HiveDetailsStructureFragment.HIVE_ID_KEY);
        HiveDetailsViewModelFactory hiveDetailsViewModelFactory = new HiveDetailsViewModelFactory(this.getActivity().getApplication(), hiveId);
        // Scoping to the activity returns the ViewModel already created there, so addNewBody
        // changes the data the structure fragment observes; the factory only matters if none
        // exists yet.
        hiveDetailsViewModel = ViewModelProviders.of((HiveDetailsActivity)this.getActivity(), hiveDetailsViewModelFactory).get(HiveDetailsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.getDialog().setTitle("Adauga nivel");

        txtBodysSize1pe2 = v.findViewById(R.id.txtBodysSize1pe2);
        txtBodysSize3pe4 = v.findViewById(R.id.txtBodysSize3pe4);
        txtBodysSize1pe1 = v.findViewById(R.id.txtBodysSize1pe1);
        txtBodysSize1pe2.setSelected(false);
        txtBodysSize3pe4.setSelected(false);
        txtBodysSize1pe1.setSelected(false);

        Hive currentHive = HivesManager.getInstance().getHive(hiveId);
        // Preselects the size of the last body in the hive's last visit. For example, if that
        // visit ends with a TYPE_3_BY_4 body, the 3/4 label starts selected. With no bodies it
        // falls back to TYPE_1_BY_1.
        selectedBodyType = currentHive.getLastVisit().bodies.size() > 0 ?
                currentHive.getLastVisit().bodies.get(currentHive.getLastVisit().bodies.size() - 1).hiveBodyType
                : HiveBodyType.TYPE_1_BY_1;

        switch (selectedBodyType) {
            case TYPE_1_BY_1:
                txtBodysSize1pe1.setSelected(true);
                break;
            case TYPE_3_BY_4:
                txtBodysSize3pe4.setSelected(true);
                break;
            case TYPE_1_BY_2:
                txtBodysSize1pe2.setSelected(true);
                break;
        }
        // Syncs the OK button with the preset choice; btnOk comes from DialogFragmentBase.
        enableOk();

        txtBodysSize1pe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedBodyType = HiveBodyType.TYPE_1_BY_2;
                txtBodysSize1pe2.setSelected(true);
                txtBodysSize3pe4.setSelected(false);
                txtBodysSize1pe1.setSelected(false);
                enableOk();
            }
        });
        txtBodysSize3pe4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedBodyType = HiveBodyType.TYPE_3_BY_4;
                txtBodysSize1pe2.setSelected(false);
                txtBodysSize3pe4.setSelected(true);
                txtBodysSize1pe1.setSelected(false);
                enableOk();
            }
        });
        txtBodysSize1pe1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedBodyType = HiveBodyType.TYPE_1_BY_1;
                txtBodysSize1pe2.setSelected(false);
                txtBodysSize3pe4.setSelected(false);
                txtBodysSize1pe1.setSelected(true);
                enableOk();
            }
        });
        return v;
    }

    private void enableOk() {
        btnOk.setEnabled(selectedBodyType != null);
    }

    @Override
    public void onOk() {
        hiveDetailsViewModel.addNewBody(selectedBodyType);
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_body_dialog;
    }
}
