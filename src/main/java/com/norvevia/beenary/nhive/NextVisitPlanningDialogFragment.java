/*
 * Dialog for planning a hive's next visit, working entirely on the last visit of the hive held by
 * HivesManager. An expandable tree lists operations, and ticking one adds it to that visit's
 * plannedOperations. A checkbox marks the next visit as not planned and clears its date. Tapping
 * the date text or icon opens NextVisitDatePickerDialogFragment, which saves the chosen day and
 * calls newDateSelected back here to redisplay it. Every change is saved through
 * HivesManager.saveHive as it happens.
 */
package com.norvevia.beenary.nhive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class NextVisitPlanningDialogFragment extends DialogFragment
{
    private int hiveId;
    private ExpandableListView activitiesTree;
    private TextView txtPickDate;
    private ImageView imgPickDate;
    private NHiveActivity nHiveActivity;
    private CheckBox cbNotPlanned;
    /**
     * Shows the date as two-digit day and month, then a four-digit year, separated by dashes.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        hiveId = args.getInt(NHiveActivity.HIVE_ID_KEY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hiveId = getArguments().getInt(NHiveActivity.HIVE_ID_KEY);
    }

    @Override
    public void onAttach(Context activity)
    {
        // The host must be an NHiveActivity, or this cast throws.
        this.nHiveActivity = (NHiveActivity) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState)
    {

        getDialog().setTitle("Urmatoarea vizita");
        final View view = inflater.inflate(R.layout.next_visit_planning, container);
        activitiesTree = view.findViewById(R.id.plannedActivitiesTree);

        activitiesTree.setAdapter(
                new ActivitiesTreeAdapter((NHiveActivity) getActivity(), new LinkedList<>(), HiveActivitiesFragment.getCompleteOperationsList(HivesManager.getInstance().getHive(hiveId).getLastVisit().plannedOperations, new LinkedList<HiveVisitOperation>(), this),
                        new HiveVisitOperationEditorListener()
                        {
                            @Override
                            public void operationExecuted(HiveVisitOperation hiveVisitOperation)
                            {
                                HiveVisit visit = HivesManager.getInstance().getHive(hiveId).getLastVisit();
                                // Removes every copy and re-adds one only if the operation is
                                // marked performed, so the planned list holds an operation at most
                                // once and only while it is ticked.
                                while (visit.plannedOperations.contains(hiveVisitOperation))
                                    visit.plannedOperations.remove(hiveVisitOperation);
                                if (hiveVisitOperation.performed)
                                    visit.plannedOperations.add(hiveVisitOperation);
                                HivesManager.getInstance().saveHive(hiveId);
                            }
                        }));

        txtPickDate = (TextView) view.findViewById(R.id.nextVisitDatePicker);
        imgPickDate = (ImageView) view.findViewById(R.id.imgNextVisitDatePicker);

        cbNotPlanned = view.findViewById(R.id.cbNotPlanned);
        // Unchecked before the listener is attached, so this initial state change triggers
        // nothing.
        cbNotPlanned.setChecked(false);
        cbNotPlanned.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking clears and saves the date at once; unchecking only reveals the date
                // controls, and the date stays null until a day is picked.
                if (isChecked)
                {
                    txtPickDate.setVisibility(View.GONE);
                    imgPickDate.setVisibility(View.GONE);
                    HivesManager.getInstance().getHive(hiveId).getLastVisit().nextVisit = null;
                    HivesManager.getInstance().saveHive(hiveId);
                }
                else
                {
                    txtPickDate.setVisibility(View.VISIBLE);
                    imgPickDate.setVisibility(View.VISIBLE);
                }
            }
        });
        if (HivesManager.getInstance().getHive(hiveId).getLastVisit().nextVisit == null)
        {
            // The listener is attached by now, so this fires it: the controls are hidden and the
            // null date is saved again.
            cbNotPlanned.setChecked(true);
        }
        else
        {
            txtPickDate.setText(format.format(HivesManager.getInstance().getHive(hiveId).getLastVisit().nextVisit));
        }

        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NextVisitDatePickerDialogFragment aFragment = new NextVisitDatePickerDialogFragment();
                Bundle args = new Bundle();
                args.putInt(NHiveActivity.HIVE_ID_KEY, hiveId);
                aFragment.setArguments(args);
                // Hands this dialog to the picker so each picked day calls newDateSelected.
                aFragment.nextVisitPlanningDialogFragment = NextVisitPlanningDialogFragment.this;
                // getContext() is cast to AppCompatActivity to show the picker in the activity's
                // fragment manager.
                aFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "date");
            }
        };
        txtPickDate.setOnClickListener(onClickListener);
        imgPickDate.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Called by the date picker after it saves; rereads nextVisit from HivesManager instead of
     * taking the date as a parameter.
     */
    public void newDateSelected()
    {

        if (HivesManager.getInstance().getHive(hiveId).getLastVisit().nextVisit == null)
        {
            // A null date checks the box, which hides the date controls through the listener
            // above.
            cbNotPlanned.setChecked(true);
        }
        else
        {
            txtPickDate.setText(format.format(HivesManager.getInstance().getHive(hiveId).getLastVisit().nextVisit));
        }
    }
}
