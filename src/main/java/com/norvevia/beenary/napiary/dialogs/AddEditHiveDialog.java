/*
 * Builds the hive form in onCreateView, filling it from the stored hive when an id argument is
 * present, or otherwise from HivesManager's next available number and last used hive type. Four
 * type labels act as a single-choice picker that writes selectedHiveType, and changeInfoVisibility
 * shows the info view when an edited hive's type would change. onOk checks the number text, then
 * addHive builds a new hive with one visit and one body, or editHive updates the stored hive. Both
 * write through the activity-scoped ApiaryViewModel.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Calendar;

/**
 * Dialog that either adds a new hive or edits an existing one. It is in edit mode exactly when the
 * hive id argument is present. OK only closes it once isHiveNumberInvalid returns false for the number.
 */
public class AddEditHiveDialog extends DialogFragmentBase {

    /**
     * Bundle key under which newInstance stores the hive id; onCreateView checks whether this key
     * is present to decide between edit and add mode.
     */
    private static final String ARGUMENT_EDIT_HIVE_ID = "EDIT_HIVE_NUMBER";

    /**
     * Type picker labels; each click listener marks its own label selected and clears the other
     * three, so at most one label shows as selected.
     */
    TextView dadant10;
    TextView dadant12;
    TextView warre;
    TextView multietajat;

    private EditText txtHiveNumber;
    private EditText macAddress;
    private CheckBox isActive;

    private View info;

    /**
     * Null in add mode; in edit mode it is the id of the hive being edited, which also serves as
     * its current number in the form and in isHiveNumberInvalid.
     */
    private Integer editHiveId;

    /**
     * Set in onCreateView and changed by the type labels, then read by addHive or editHive once OK
     * passes validation.
     */
    private HiveType selectedHiveType;

    /**
     * Assigned after the MAC text watcher is registered; the watcher reads it only when the MAC
     * text changes later, after onCreateView has finished.
     */
    private ApiaryViewModel model;

    /**
     * newInstance always puts the id argument, so any dialog created here opens in edit mode; add
     * mode needs an instance built without that argument.
     */
    public static AddEditHiveDialog newInstance(Integer hiveId) {
        AddEditHiveDialog frag = new AddEditHiveDialog();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_EDIT_HIVE_ID, hiveId);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        txtHiveNumber = v.findViewById(R.id.txt_hive_number);
        macAddress = v.findViewById(R.id.mac_field);
        isActive = v.findViewById(R.id.is_active);
        info = v.findViewById(R.id.info);

        // getInt is called only after containsKey succeeds, so a missing key leaves editHiveId
        // null rather than getInt's default of 0.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_EDIT_HIVE_ID)) {
            editHiveId = getArguments().getInt(ARGUMENT_EDIT_HIVE_ID);
        }
        if (editHiveId != null) {
            txtHiveNumber.setText(String.valueOf(editHiveId));
            // The stored hive's type, MAC address and sensor flag prefill the form, and the number
            // field shows the hive's id.
            selectedHiveType = HivesManager.getInstance().getHive(editHiveId).type;
            macAddress.setText(HivesManager.getInstance().getHive(editHiveId).macAddress);
            isActive.setChecked(HivesManager.getInstance().getHive(editHiveId).isSensorActive);

            // The sensor checkbox is visible only while the MAC field is non-empty, both here and
            // in the watcher below.
            isActive.setVisibility(macAddress.getText().toString().length() == 0 ? View.INVISIBLE : View.VISIBLE);
            macAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clearing the MAC address deactivates the sensor right away
                    if (editable.toString().length() == 0) {
                        isActive.setChecked(false);
                        // This change is saved through the view model at once, independent of OK,
                        // so cancelling afterwards does not restore the sensor flag.
                        Hive hive = HivesManager.getInstance().getHive(editHiveId);
                        hive.isSensorActive = false;
                        model.saveHive(hive);
                        isActive.setVisibility(View.INVISIBLE);
                    } else {
                        isActive.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Add mode prefills the next number offered by HivesManager and the type of the most
            // recent hive; the user can still change both.
            txtHiveNumber.setText(String.valueOf(HivesManager.getInstance().getNextAvailableNumber()));
            selectedHiveType = HivesManager.getInstance().getLastHiveType();
        }

        // The view model is scoped to the activity, so this dialog shares one ApiaryViewModel
        // instance with every other user of the same activity and factory.
        ApiaryViewModelFactory apiaryViewModelFactory = new ApiaryViewModelFactory(getActivity().getApplication());
        model = ViewModelProviders.of((AppCompatActivity) getActivity(), apiaryViewModelFactory)
                .get(ApiaryViewModel.class);

        // Each listener refers to labels that are looked up further down; this works because
        // clicks only arrive after onCreateView has assigned all four labels.
        dadant10 = v.findViewById(R.id.txtDadant10rame);
        dadant10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.DADANT_10;
                setSelected(true, dadant10);
                setSelected(false, warre, multietajat, dadant12);
                changeInfoVisibility(HiveType.DADANT_10);
            }
        });

        dadant12 = v.findViewById(R.id.txtDadant12rame);
        dadant12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.DADANT_12;
                setSelected(true, dadant12);
                setSelected(false, warre, multietajat, dadant10);
                changeInfoVisibility(HiveType.DADANT_12);
            }
        });

        warre = v.findViewById(R.id.txtWarre);
        warre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.WARRE;
                setSelected(true, warre);
                setSelected(false, dadant10, multietajat, dadant12);
                changeInfoVisibility(HiveType.WARRE);
            }
        });

        multietajat = v.findViewById(R.id.txtMultietajat);
        multietajat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.MULTIETAJAT;
                setSelected(true, multietajat);
                setSelected(false, dadant10, warre, dadant12);
                changeInfoVisibility(HiveType.MULTIETAJAT);
            }
        });

        // The initial highlight follows selectedHiveType and leaves the info view untouched; a
        // type outside the four cases leaves no label selected.
        setSelected(false, dadant10, dadant12, warre, multietajat);
        switch (selectedHiveType) {
            case DADANT_10:
                dadant10.setSelected(true);
                break;
            case DADANT_12:
                dadant12.setSelected(true);
                break;
            case WARRE:
                warre.setSelected(true);
                break;
            case MULTIETAJAT:
                multietajat.setSelected(true);
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * Has an effect only in edit mode: the info view is visible exactly while the picked type
     * differs from the stored type, which is the same condition under which editHive rebuilds the
     * last visit's bodies.
     */
    private void changeInfoVisibility(HiveType selectedType) {
        if (editHiveId != null) {
            HiveType initialHiveType = HivesManager.getInstance().getHive(editHiveId).type;
            info.setVisibility(initialHiveType != selectedType ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the hive from the form fields and HivesManager's owner name, gives it a first visit
     * dated now with one body full of frames, then adds the hive and reapplies the hive filter.
     */
    private void addHive(EditText hiveNumberField, EditText macField){
        Hive hive = new Hive(Integer.parseInt(hiveNumberField.getText().toString()),
                        selectedHiveType,
                        HivesManager.getInstance().getOwnerName(),
                        macField.getText().toString(),
                        isActive.isChecked());
        hive.location = HivesManager.STUPINA_PROPRIE;
        hive.visits.add(new HiveVisit(Calendar.getInstance().getTime()));
        hive.getLastVisit().nextVisit = null;
        HiveBody body = new HiveBody(selectedHiveType.getBaseBodyType());
        // The frame count is the type's body width divided by 37 with integer division; for
        // example, widths of 370 and 380 both give 10 frames. Each frame's first argument is the
        // current list size, so the frames get indices 0 through count minus 1.
        int count = hive.type.getBodyWidth() / 37;
        for (int i = 0; i < count ; i ++){
            body.frames.add(new Frame(body.frames.size(), 370));
        }
        hive.getLastVisit().bodies.add(body);
        // When the box is checked, the sensor activation call is made with the MAC text before the
        // hive is added.
        if (isActive.isChecked()) {
            model.updateHivesSensorActive(hive, macField.getText().toString());
        }
        model.addHive(hive);
        model.applyHivesFilter();
    }

    /**
     * Changes the Hive returned by HivesManager, then persists it either through updateHiveId when
     * the number changed or through saveHive otherwise, and finally signals a group content
     * change.
     */
    private void editHive(int hiveNumber, EditText macField){
        Hive hive = HivesManager.getInstance().getHive(editHiveId);
        hive.location = HivesManager.STUPINA_PROPRIE;
        hive.macAddress = macField.getText().toString();
        // This check has to run before isSensorActive is overwritten below, because it reads the
        // old flag. The activation call therefore happens only on an off-to-on change, not when
        // the box was already checked.
        if (!hive.isSensorActive && isActive.isChecked()) {
            model.updateHivesSensorActive(hive, hive.macAddress);
        }
        hive.isSensorActive = isActive.isChecked();

        // A type change replaces the bodies of the last visit, after getOrCreateTodayVisit, with a
        // single new body sized as in addHive; earlier visits are not touched here.
        if (hive.type != selectedHiveType) {
            hive.type = selectedHiveType;
            HiveUtils.getOrCreateTodayVisit(hive);
            hive.getLastVisit().nextVisit = null;
            HiveBody body = new HiveBody(selectedHiveType.getBaseBodyType());
            int count = hive.type.getBodyWidth() / 37;
            for (int i = 0; i < count; i++) {
                body.frames.add(new Frame(body.frames.size(), 370));
            }
            hive.getLastVisit().bodies.clear();
            hive.getLastVisit().bodies.add(body);
        }
        if (hive.id != hiveNumber) {
            model.updateHiveId(hive, hiveNumber);
        } else {
            model.saveHive(hive);
        }
        model.triggerGroupContentChanged(null);
    }

    /**
     * Edit mode accepts the hive's own current number without asking HivesManager, so saving
     * without renumbering passes. The comparison is by value because editHiveId is unboxed against
     * the int. Any other number must pass isHiveNumberValid.
     */
    private boolean isHiveNumberInvalid(int hiveNumber)
    {
        if (editHiveId != null) {
            return !(editHiveId == hiveNumber || HivesManager.getInstance().isHiveNumberValid(hiveNumber));
        } else {
            return !HivesManager.getInstance().isHiveNumberValid(hiveNumber);
        }
    }

    private void setSelected(boolean selected, TextView ... types)
    {
        for (TextView type:types) {
            type.setSelected(selected);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_hive_dialog;
    }

    /**
     * Both failure paths show the same toast. Dismissing is left to the success branches because
     * the base OK handler never dismisses. Leading zeros pass the pattern; for example, "007"
     * becomes hive number 7.
     */
    @Override
    public void onOk() {
        // Empty or unparsable text (up to 9 digits always fit) is rejected before parsing.
        if (!txtHiveNumber.getText().toString().matches("[0-9]{1,9}")) {
            Toast.makeText(getActivity(), getActivity().getResources().getText(R.string.invalid_hive_number), Toast.LENGTH_SHORT).show();
        } else {
            int hiveNumber = Integer.parseInt(txtHiveNumber.getText().toString());
            if (isHiveNumberInvalid(hiveNumber)) {
                Toast.makeText(getActivity(), getActivity().getResources().getText(R.string.invalid_hive_number), Toast.LENGTH_SHORT).show();
            } else {
                if (editHiveId != null) {
                    editHive(hiveNumber, macAddress);
                    dismiss();
                } else {
                    addHive(txtHiveNumber, macAddress);
                    dismiss();
                }
            }
        }
    }
}
