/*
 * Full-screen dialog that applies operations to a group of hives at once, reusing the activities
 * layout. The group travels as a Parcelable in the arguments. A fragment-scoped view model is
 * built from it. As in the single-hive screen, one observer fills the visit list and another
 * switches between visits and the selected group's operation editors. Unlike that screen, the
 * visit list here has no long-press menu.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.model.HivesGroupBulkOperationViewModel;
import com.norvevia.beenary.hivedetails.model.HivesGroupsBulkOperationViewModelFactory;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.napiary.SimpleHivesGroup;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

public class HivesGroupBulkOperationFragment extends DialogFragment {

    private static final String ARGUMENT_VISIT_GROUP = "argumentVisitGroup";
    private HivesGroupBulkOperationViewModel hivesGroupBulkOperationViewModel;
    private int hiveId;
    private ListView listVisits;
    private ListView listActivities;
    private SimpleHivesGroup simpleHivesGroup;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This empty root only sizes the dialog. DialogFragment later sets the view returned by
        // onCreateView as the dialog's content.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        // The title feature must be requested before any content is set, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The window is resized after content is set so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }


    /**
     * The group is stored as a Parcelable, so a fragment recreated by the system rebuilds from the
     * same arguments.
     */
    public static HivesGroupBulkOperationFragment newInstance(SimpleHivesGroup simpleHivesGroup) {
        HivesGroupBulkOperationFragment f = new HivesGroupBulkOperationFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_VISIT_GROUP, simpleHivesGroup);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate activity fragment
        simpleHivesGroup = getArguments().getParcelable(ARGUMENT_VISIT_GROUP);

        View view = inflater.inflate(R.layout.fragment_nnhive_activities, container, false);

        RecyclerView activitiesRecyclerView = view.findViewById(R.id.listActivitiesGroups);
        activitiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        listVisits = view.findViewById(R.id.listVisits);
        listActivities = view.findViewById(R.id.listActivities);


        // The factory is consulted only when this fragment has no view model yet. On recreation
        // the existing instance keeps its original group.
        HivesGroupsBulkOperationViewModelFactory viewModelFactory = new HivesGroupsBulkOperationViewModelFactory(getActivity().getApplication(), simpleHivesGroup);
        // Fragment-scoped, so each bulk visit gets a view model of its own group.
        hivesGroupBulkOperationViewModel = ViewModelProviders.of(this, viewModelFactory).get(HivesGroupBulkOperationViewModel.class);

        final ActivitiesGroupRecyclerViewAdapter activitiesGroupsAdapter = new ActivitiesGroupRecyclerViewAdapter(getActivity(), hivesGroupBulkOperationViewModel);

        // These observers follow the fragment's lifecycle rather than the view's, and their first
        // values arrive once the lifecycle is started.
        hivesGroupBulkOperationViewModel.getCurrentHiveLiveData().observe(this, new Observer<Hive>() {
            @Override
            public void onChanged(@Nullable Hive h) {
                // The visit list is display-only here: no long-click listener is attached.
                listVisits.setAdapter(new HiveDetailsVisitListAdapter(getActivity(), h));
            }
        });

        hivesGroupBulkOperationViewModel.getCurrentSelectedActivitiesGroup().observe(this, new Observer<ActivitiesGroup>() {
            @Override
            public void onChanged(@Nullable ActivitiesGroup activitiesGroup) {
                // The group strip reads the selection from this view model, so it is refreshed
                // before the lists are switched.
                activitiesGroupsAdapter.notifyDataSetChanged();
                if (activitiesGroup == null) {
                    listVisits.setVisibility(View.VISIBLE);
                    listActivities.setVisibility(View.GONE);
                } else {
                    listVisits.setVisibility(View.GONE);
                    listActivities.setVisibility(View.VISIBLE);

                    // Editors are rebuilt for every non-null selection from the full operation
                    // catalogue, narrowed by the view model.
                    listActivities.setAdapter(new ActivitiesEditorsAdapter(getActivity(),
                            hivesGroupBulkOperationViewModel.getOperationsForSelectedGroup(HiveVisitOperationsUtil.getAllPossibleOperations()),
                            new HiveVisitOperationEditorListener() {
                                @Override
                                public void operationExecuted(HiveVisitOperation hiveVisitOperation) {
                                    // Each executed operation goes to the bulk view model, which
                                    // receives it for the whole group.
                                    hivesGroupBulkOperationViewModel.operationExecuted(hiveVisitOperation);
                                }
                            }));
                }

            }
        });

        // The strip adapter is attached after the observers are registered. LiveData delivers
        // values only once the fragment is started, which comes after this method returns.
        activitiesRecyclerView.setAdapter(activitiesGroupsAdapter);

        return view;
    }

}
