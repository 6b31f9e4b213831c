/*
 * Dialog that lets the user pick one of three hive body sizes. On OK it appends a body of that
 * size to today's visit of the hive whose id arrives under "hiveIdKey". onCreateView preselects
 * the size of the last body in the hive's latest visit, or 1-by-1 when that visit has no bodies.
 * The three size views act as a single-choice group through their selected state. On OK the dialog
 * saves through HivesManager, asks the hosting activity to refresh and then dismisses.
 */
package com.norvevia.beenary.hive;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveBodyType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.nhive.HiveOverviewFragment;
import com.norvevia.beenary.nhive.NHiveActivity;
import com.norvevia.beenary.persistence.HivesManager;

public class AddBodyDialog extends DialogFragment {

	/**
	 * Read from the "hiveIdKey" argument; getInt gives 0 when the key is absent.
	 */
	private int hiveId;

	private TextView txtBodysSize1pe2;
	private TextView txtBodysSize3pe4;
	private TextView txtBodysSize1pe1;

	private Button btnOk;

	private HiveOverviewFragment hiveOverviewFragment;
	private HiveBodyType selectedBodyType;
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// args must be non-null here, since it is read directly.
		hiveId = args.getInt("hiveIdKey");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read again from the stored arguments, so the id is set whichever of the two calls runs.
		hiveId = getArguments().getInt("hiveIdKey");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Adauga nivel");

		View layoutView = inflater.inflate(R.layout.add_body_dialog, container);
		// Fixed size in pixels, applied to the dialog window after the layout is inflated.
		getDialog().getWindow().setLayout(300, 500);

		btnOk = layoutView.findViewById(R.id.btnOk);

		/* Get views */
		txtBodysSize1pe2 = layoutView.findViewById(R.id.txtBodysSize1pe2);
		txtBodysSize3pe4 = layoutView.findViewById(R.id.txtBodysSize3pe4);
		txtBodysSize1pe1 = layoutView.findViewById(R.id.txtBodysSize1pe1);

		/* PreselectNone */
		txtBodysSize1pe2.setSelected(false);
		txtBodysSize3pe4.setSelected(false);
		txtBodysSize1pe1.setSelected(false);
		
		/* Pre select the hive bodies size */
		Hive hive = HivesManager.getInstance().getHive(hiveId);
		// The hive must have a latest visit. If its bodies are 1-by-2 then 3-by-4, the last one,
		// 3-by-4, is preselected; with no bodies, 1-by-1 is used.
		selectedBodyType = hive.getLastVisit().bodies.size() > 0 ? hive.getLastVisit().bodies.get(hive.getLastVisit().bodies.size() - 1).hiveBodyType : HiveBodyType.TYPE_1_BY_1;
		switch (selectedBodyType){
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
		// enableOk ties OK's enabled state to selectedBodyType being non-null; each size click
		// handler calls it again after changing the selection.
		enableOk();

		txtBodysSize1pe2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each size handler records its type and marks only its own view selected,
				// clearing the other two, so one size shows as chosen.
				selectedBodyType = HiveBodyType.TYPE_1_BY_2;
				txtBodysSize1pe2.setSelected(true);
				txtBodysSize3pe4.setSelected(false);
				txtBodysSize1pe1.setSelected(false);
				enableOk();
			}
		});

		txtBodysSize3pe4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedBodyType = HiveBodyType.TYPE_3_BY_4;
				txtBodysSize1pe2.setSelected(false);
				txtBodysSize3pe4.setSelected(true);
				txtBodysSize1pe1.setSelected(false);
				enableOk();
			}
		});

		txtBodysSize1pe1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedBodyType = HiveBodyType.TYPE_1_BY_1;
				txtBodysSize1pe2.setSelected(false);
				txtBodysSize3pe4.setSelected(false);
				txtBodysSize1pe1.setSelected(true);
				enableOk();
			}
		});

		Button btnCancel = layoutView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		/* On ok add a body of the selected type to today's visit and refresh the hive activity */
		btnOk = layoutView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HiveBody body = new HiveBody(selectedBodyType);
				// The hive is looked up again at click time, and getOrCreateTodayVisit supplies
				// today's visit, so the body lands there even when the preselection came from an
				// older visit.
				HiveVisit hiveVisit = HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().getHive(hiveId));
				hiveVisit.bodies.add(body);
				// The hive is saved by id before the host refreshes. The host must be
				// NHiveActivity or HiveEditorActivity, since the else branch casts without a
				// check.
				HivesManager.getInstance().saveHive(hiveId);
				// Both hosts show this dialog: the hive screen opens the new body's editor, the
				// hive editor only refreshes.
				if (getActivity() instanceof NHiveActivity)
					((NHiveActivity) getActivity()).refresh(HiveFrameEditorListener.SUGGESTED_ACTION.OPEN_LAST_BODY_EDIT);
				else
					((HiveEditorActivity) getActivity()).refresh();
				// Dismissal comes after the refresh, so getActivity still returns the host when
				// the refresh is called.
				dismiss();
			}
		});

		return layoutView;
	}

	/**
	 * Called after the preselection and after every size click to keep OK in step with the current
	 * choice.
	 */
	private void enableOk() {
		btnOk.setEnabled(selectedBodyType != null);
	}

}
