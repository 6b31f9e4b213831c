/*
 * Dialog that either adds a hive or edits an existing one's number and type, chosen by whether an
 * id argument was given. onCreateView reads that argument and fills the number field and the type
 * spinner. In edit mode it uses the hive's current values; in add mode it uses the next free
 * number and the last used type. It also obtains the activity-scoped ApiaryViewModel. onOk checks
 * the entered number and then calls addHive or editHive, both of which pass the result to that
 * view model.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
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

public class AdaptiveAddEditHiveDialog extends DialogFragmentBase {

    /**
     * Bundle key under which newInstance stores the hive id to edit.
     */
    private static final String ARGUMENT_EDIT_HIVE_ID = "EDIT_HIVE_NUMBER";

    /**
     * Null means add mode. Otherwise it holds the id of the hive being edited, which is also the
     * number shown in the field.
     */
    private Integer editHiveId;

    private EditText txtHiveNumber;
    /**
     * Shown only in edit mode, and only while the chosen type differs from the stored one.
     */
    private View info;

    private HiveType selectedHiveType;
    private ApiaryViewModel model;

    /**
     * With a null id no key is stored, so onCreateView leaves editHiveId null and opens in add
     * mode. The Bundle is set even then.
     */
    public static AdaptiveAddEditHiveDialog newInstance(@Nullable Integer toEditHiveId) {
        AdaptiveAddEditHiveDialog dialogBox = new AdaptiveAddEditHiveDialog();
        Bundle args = new Bundle();
        if (toEditHiveId != null) {
            args.putInt(ARGUMENT_EDIT_HIVE_ID, toEditHiveId);
        }
        dialogBox.setArguments(args);
        return dialogBox;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adaptive_add_hive_dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        txtHiveNumber = root.findViewById(R.id.txt_hive_number);
        info = root.findViewById(R.id.info);

        if (getArguments() != null && getArguments().containsKey(ARGUMENT_EDIT_HIVE_ID)) {
            editHiveId = getArguments().getInt(ARGUMENT_EDIT_HIVE_ID);
        }

        if (editHiveId != null) {
            txtHiveNumber.setText(String.valueOf(editHiveId));
            selectedHiveType = HivesManager.getInstance().getHive(editHiveId).type;
        } else {
            txtHiveNumber.setText(String.valueOf(HivesManager.getInstance().getNextAvailableNumber()));
            selectedHiveType = HivesManager.getInstance().getLastHiveType();
        }

        ApiaryViewModelFactory factory = new ApiaryViewModelFactory(getActivity().getApplication());
        // Scoped to the activity, so this is the same view model instance that the activity and
        // its other fragments get.
        model = ViewModelProviders.of((AppCompatActivity) getActivity(), factory)
                .get(ApiaryViewModel.class);

        Spinner spinner = root.findViewById(R.id.spinnerHiveTypes);
        spinner.setAdapter(new HiveTypesSpinnerAdapter(getActivity()));
        // Spinner positions are used as indexes into HiveType.values(), both here and in the
        // listener, so the adapter must list the types in that order.
        spinner.setSelection(getTypePosition(selectedHiveType));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedHiveType = HiveType.values()[position];
                changeInfoVisibility(selectedHiveType);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return root;
    }

    /**
     * Searches HiveType.values() in order by identity and returns -1 if the type is not there.
     */
    private int getTypePosition(HiveType hiveType){
        for(int i =0 ; i< HiveType.values().length; i++)
            if(HiveType.values()[i]==hiveType)
                return i;
        return -1;
    }

    /**
     * Does nothing in add mode.
     */
    private void changeInfoVisibility(HiveType hiveType) {
        if(editHiveId!=null){
            HiveType storedType = HivesManager.getInstance().getHive(editHiveId).type;
            info.setVisibility(storedType!=hiveType? View.VISIBLE : View.GONE);
        }


    }

    /**
     * onOk has already checked the number before calling this, so parseInt cannot fail here.
     */
    private void addHive(EditText txtHiveNumber) {
        Hive hive = new Hive(Integer.parseInt(txtHiveNumber.getText().toString()),
                selectedHiveType, HivesManager.getInstance().getOwnerName(), "", false);
        hive.location = HivesManager.STUPINA_PROPRIE;
        // A new hive starts with one visit dated now, whose bodies describe its starting layout.
        HiveVisit addedVisit = new HiveVisit(Calendar.getInstance().getTime());
        hive.visits.add(addedVisit);
        hive.getLastVisit().nextVisit = null;
        HiveBody baseBody = new HiveBody(selectedHiveType.getBaseBodyType());
        // Makes one frame per 37 units of body width. A width of 370 gives 10 frames, and 400 also
        // gives 10, because the division truncates.
        int numberOfFrames = hive.type.getBodyWidth() / 37;
        for (int i = 0; i < numberOfFrames; i++) {
            // The first argument is the count so far, so frames are numbered 0, 1, 2 and on.
            baseBody.frames.add(new Frame(baseBody.frames.size(), 370));
        }
        hive.getLastVisit().bodies.add(baseBody);

        model.addHive(hive);
        model.applyHivesFilter();
    }


    /**
     * newHiveNumber has already passed isHiveNumberInvalid, so it is either this hive's own number
     * or one that HivesManager reports as valid.
     */
    private void editHive(int newHiveNumber) {
        Hive hive = HivesManager.getInstance().getHive(editHiveId);
        // Only a hive without them gets the defaults; a stored location and device address stay.
        if (hive.location == null) hive.location = HivesManager.STUPINA_PROPRIE;
        if (hive.macAddress == null) hive.macAddress = "";

        // Only a type change rewrites bodies, and only on the latest visit after the HiveUtils
        // call. Earlier visits keep the bodies they had.
        if(hive.type!=selectedHiveType){
            hive.type = selectedHiveType;
            HiveUtils.getOrCreateTodayVisit(hive);
            hive.getLastVisit().nextVisit = null;
            HiveBody baseBody = new HiveBody(selectedHiveType.getBaseBodyType());
            int numberOfFrames = hive.type.getBodyWidth() / 37;
            for (int i = 0; i < numberOfFrames; i++) {
                baseBody.frames.add(new Frame(baseBody.frames.size(), 370));
            }
            // Clearing first leaves exactly one body, the new base one.
            hive.getLastVisit().bodies.clear();
            hive.getLastVisit().bodies.add(baseBody);
        }
        // A changed number goes through updateHiveId, which receives the hive with its old id
        // still set. An unchanged number means the hive is simply saved.
        if(hive.id!=newHiveNumber)model.updateHiveId(hive, newHiveNumber);
        else model.saveHive(hive);

        model.triggerGroupContentChanged(null);
    }

    /**
     * In edit mode, keeping the hive's own number is accepted even though that number is taken.
     * For example, when editing hive 5, entering 5 passes, while any other number must be reported
     * valid by HivesManager.
     */
    private boolean isHiveNumberInvalid(int number) {
        if (editHiveId != null) {
            return !(editHiveId == number || HivesManager.getInstance().isHiveNumberValid(number));
        }
        return !HivesManager.getInstance().isHiveNumberValid(number);
    }

    private void setSelected(boolean isSelected, View... views) {
        for (View v : views) {
            v.setSelected(isSelected);
        }
    }

    @Override
    public void onOk() {
        // Empty or unparsable text (up to 9 digits always fit) is refused before parseInt.
        if (!txtHiveNumber.getText().toString().matches("[0-9]{1,9}")) {
            Toast.makeText(getActivity(), getActivity().getResources().getText(R.string.invalid_hive_number),
                    Toast.LENGTH_SHORT).show();
        } else {
            int number = Integer.parseInt(txtHiveNumber.getText().toString());
            if (isHiveNumberInvalid(number)) {
                Toast.makeText(getActivity(), getActivity().getResources().getText(R.string.invalid_hive_number),
                        Toast.LENGTH_SHORT).show();
            } else {
                // dismiss runs only after a successful add or edit, so on a bad number the dialog
                // stays open and keeps the text.
                if (editHiveId != null) {
                    editHive(number);
                    dismiss();
                } else {
                    addHive(txtHiveNumber);
                    dismiss();
                }
            }
        }
    }



}
