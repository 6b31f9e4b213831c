/*
 * Shows a confirmation dialog that removes every frame flagged temporary from one body of the
 * hive's last visit. It then saves the hive, asks the hosting NHiveActivity to refresh and closes.
 * The hive id and body index are read from the arguments bundle in setArguments, so they are set
 * before the view exists. Cancelling only closes the dialog.
 */
package com.norvevia.beenary.hive;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.nhive.NHiveActivity;
import com.norvevia.beenary.persistence.HivesManager;

public class DeleteFrameDialog extends DialogFragment {

    public static final String HIVE_BODY_INDEX = "hiveBodyIndex";
    private int hiveId, bodyIndex;


    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Reading the keys here dereferences args, so a null bundle throws. A missing key yields
        // 0.
        hiveId = args.getInt("hiveIdKey");
        bodyIndex = args.getInt(HIVE_BODY_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Sterge rame");
        final View v = inflater.inflate(R.layout.remove_frame_dialog, container);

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
                HiveBody hiveBody = HivesManager.getInstance().getHive(hiveId).getLastVisit().bodies.get(bodyIndex);
                // Walking from the end means a removal only shifts frames already visited, so no
                // frame is skipped.
                for (int i = hiveBody.frames.size() - 1; i >= 0; i--) {
                    if (hiveBody.frames.get(i).temporary) {
                        hiveBody.frames.remove(i);
                    }
                }
                HivesManager.getInstance().saveHive(hiveId);
                ((NHiveActivity) getActivity()).refresh(null);
                dismiss();
            }
        });

        return v;
    }
}
