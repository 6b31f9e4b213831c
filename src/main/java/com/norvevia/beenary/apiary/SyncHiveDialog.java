/*
 * Lets the user add a hive by picking one of four hive types and confirming a number; OK saves the
 * new hive and reloads the host. The four type labels act as one exclusive choice, each click
 * recording selectedHiveType and calling enableOk, so OK stays disabled until a type is chosen. On
 * OK the number is validated and a Hive is built with a single visit dated now and one base body
 * filled with frames. The hive is then stored through HivesManager, and the host activity reloads
 * with that number focused.
 */
package com.norvevia.beenary.apiary;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.napiary.ApiaryActivity;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Calendar;

public class SyncHiveDialog extends DialogFragment {

    TextView dadant10;
    TextView dadant12;
    TextView warre;
    TextView multietajat;
    TextView barcodeInfo;
    TextView btnCancel;
    TextView btnOk;
    SurfaceView cameraView;
    HiveType selectedHiveType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the add-hive layout, including its number field and four type labels.
        View rootView = inflater.inflate(R.layout.add_hive_dialog, container);
        final EditText txtHiveNumber = rootView.findViewById(R.id.txt_hive_number);
        // Prefilled with the manager's next free number; the user may overwrite it.
        txtHiveNumber.setText("" + HivesManager.getInstance().getNextAvailableNumber());

        dadant10 = rootView.findViewById(R.id.txtDadant10rame);
        // Each label click selects itself, clears the other three and re-evaluates OK.
        dadant10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.DADANT_10;
                dadant10.setSelected(true);
                dadant12.setSelected(false);
                warre.setSelected(false);
                multietajat.setSelected(false);

                enableOk();
            }
        });

        dadant12 = rootView.findViewById(R.id.txtDadant12rame);
        dadant12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.DADANT_12;
                dadant12.setSelected(true);
                warre.setSelected(false);
                multietajat.setSelected(false);
                dadant10.setSelected(false);

                enableOk();
            }
        });

        warre = rootView.findViewById(R.id.txtWarre);
        warre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.WARRE;
                dadant10.setSelected(false);
                dadant12.setSelected(false);
                warre.setSelected(true);
                multietajat.setSelected(false);

                enableOk();
            }
        });

        multietajat = rootView.findViewById(R.id.txtMultietajat);
        multietajat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHiveType = HiveType.MULTIETAJAT;

                dadant10.setSelected(false);
                dadant12.setSelected(false);
                warre.setSelected(false);
                multietajat.setSelected(true);

                enableOk();
            }
        });

        // All four start unselected, matching the null selectedHiveType.
        dadant10.setSelected(false);
        dadant12.setSelected(false);
        warre.setSelected(false);
        multietajat.setSelected(false);

        btnCancel = rootView.findViewById(R.id.txtCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // btnOk must be found before enableOk runs at the end of this method.
        btnOk = rootView.findViewById(R.id.txtOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty or unparsable text (up to 9 digits always fit) is refused before parseInt.
                if (!txtHiveNumber.getText().toString().matches("[0-9]{1,9}")) {
                    Toast.makeText(getActivity(), R.string.invalid_hive_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check above guarantees parseInt cannot throw here.
                int currentHiveNumber = Integer.parseInt(txtHiveNumber.getText().toString());
                Hive hive = new Hive(currentHiveNumber,
                        selectedHiveType, HivesManager.getInstance().getOwnerName(), "",
                        false);
                hive.location = HivesManager.STUPINA_PROPRIE;
                hive.visits.add(new HiveVisit(Calendar.getInstance().getTime()));
                // With no next visit, MiniHiveView counts 1000 days left for this hive, the least
                // urgent background.
                hive.getLastVisit().nextVisit=null;
                HiveBody hiveBody = new HiveBody(selectedHiveType.getBaseBodyType());
                // Integer division: a body width of 450 gives 12 frames, since 450 / 37 is 12.16.
                // Each frame receives the list's current size, 0 up to 11, as its first argument.
                int noFrames = hive.type.getBodyWidth() / 37;
                for (int i = 0; i < noFrames; i++) {
                    hiveBody.frames.add(new Frame(hiveBody.frames.size(), 370));
                }
                // The body is attached to the new visit, so getLastVisit returns a visit with
                // exactly one body, which MiniHiveView draws.
                hive.getLastVisit().bodies.add(hiveBody);

                // The hive is saved before the host reloads. The host must be
                // ApiaryActivity, otherwise the cast fails.
                HivesManager.getInstance().addHive(hive);
                ((ApiaryActivity) getActivity()).reloadHives(currentHiveNumber);

                dismiss();
            }
        });

        getDialog().setTitle("Adauga stup");
        enableOk();
        return rootView;
    }

    private void enableOk() {
        // Enabled exactly when a type is chosen; onCreateView calls this once so OK starts
        // disabled.
        btnOk.setEnabled(selectedHiveType != null);
    }

}
