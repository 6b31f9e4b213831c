/*
 * Shows one hive's visits and lets the user record operations for it, one activity group at a
 * time. The hive id comes from the fragment arguments and keys a HiveDetailsViewModel shared
 * across the host activity. Two LiveData observers drive the screen. The current hive rebuilds the
 * visit list and its long-press menu, which opens a change-date or a delete dialog for the pressed
 * visit. The selected activity group switches between the visit list and the list of operation
 * editors.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.UiUtils;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

public class HiveDetailsActivitiesFragment extends Fragment {

    public static final String HIVE_ID_KEY = "hiveIdKey";
    private HiveDetailsViewModel hiveDetailsViewModel;
    private int hiveId;
    private ListView listVisits;
    private ListView listActivities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate activity fragment
        hiveId = getArguments().getInt(HIVE_ID_KEY);

        View view = inflater.inflate(R.layout.fragment_nnhive_activities, container, false);

        RecyclerView activitiesRecyclerView = view.findViewById(R.id.listActivitiesGroups);
        // Groups are laid out as a single horizontal strip above the two lists.
        activitiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        listVisits = view.findViewById(R.id.listVisits);
        listActivities = view.findViewById(R.id.listActivities);


        HiveDetailsViewModelFactory hiveDetailsViewModelFactory = new HiveDetailsViewModelFactory(getActivity().getApplication(), hiveId);
        // The view model is scoped to the activity, so the factory's hive id is used only if the
        // activity holds no instance yet. RemoveVisitDialog asks the same activity for the same
        // class, so its removeVisit call reaches the instance observed here.
        hiveDetailsViewModel = ViewModelProviders.of(getActivity(), hiveDetailsViewModelFactory).get(HiveDetailsViewModel.class);

        final ActivitiesGroupRecyclerViewAdapter activitiesGroupsAdapter = new ActivitiesGroupRecyclerViewAdapter(getActivity(), hiveDetailsViewModel);

        // Observers are bound to the view lifecycle, so they are dropped when the view is
        // destroyed. Each new hive value replaces the adapter and the listener.
        hiveDetailsViewModel.getCurrentHiveLiveData().observe(getViewLifecycleOwner(), new Observer<Hive>() {
            @Override
            public void onChanged(@Nullable Hive h) {
                listVisits.setAdapter(new HiveDetailsVisitListAdapter(getActivity(), h));
                listVisits.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        PopupMenu popup = UiUtils.createPopupMenu(getActivity(), view, R.menu.hives_visit_edit_menu, new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // position indexes h.visits in the same order the adapter shows
                                // them. The visit's timestamp in milliseconds is what identifies
                                // the visit to both dialogs.
                                final long visitTime = h.visits.get(position).date.getTime();

                                FragmentManager fragmentManager = getActivity().getFragmentManager();

                                int itemId = item.getItemId();
                                if (itemId == R.id.action_change_date) {
                                    ChangeVisitDateDialog changeDateDialog = ChangeVisitDateDialog.newInstance(hiveId, visitTime);
                                    // Both dialogs are shown under the same fragment tag.
                                    changeDateDialog.show(fragmentManager, "remove visit");
                                } else if (itemId == R.id.action_delete) {
                                    RemoveVisitDialog removeNewVisitDialogFragment = RemoveVisitDialog.newInstance(hiveId, visitTime);
                                    removeNewVisitDialogFragment.show(fragmentManager, "remove visit");
                                }

                                return false;
                            }
                        });

                        // With exactly one visit the delete entry is removed, so the only visit
                        // cannot be deleted from this menu.
                        disablePopupIfOneVisit(popup, h);
                        return false;
                    }
                });
            }
        });

        // A null group means no group is selected, and the visit list is shown. Any other value
        // hides the visits and shows editors for that group's operations.
        hiveDetailsViewModel.getCurrentSelectedActivitiesGroup().observe(getViewLifecycleOwner(), new Observer<ActivitiesGroup>() {
            @Override
            public void onChanged(@Nullable ActivitiesGroup activitiesGroup) {
                // The group strip adapter reads from the same view model, so it is refreshed on
                // every selection change.
                activitiesGroupsAdapter.notifyDataSetChanged();
                if (activitiesGroup == null) {
                    listVisits.setVisibility(View.VISIBLE);
                    listActivities.setVisibility(View.GONE);
                } else {
                    listVisits.setVisibility(View.GONE);
                    listActivities.setVisibility(View.VISIBLE);

                    // The view model narrows the full operation catalogue to the selected group.
                    // Each editor reports an executed operation back to the view model.
                    listActivities.setAdapter(new ActivitiesEditorsAdapter(getActivity(),
                            hiveDetailsViewModel.getOperationsForSelectedGroup(HiveVisitOperationsUtil.getAllPossibleOperations()),
                            new HiveVisitOperationEditorListener() {
                                @Override
                                public void operationExecuted(HiveVisitOperation hiveVisitOperation) {
                                    hiveDetailsViewModel.operationExecuted(hiveVisitOperation);
                                }
                            }));
                }

            }
        });

        activitiesRecyclerView.setAdapter(activitiesGroupsAdapter);

        return view;
    }

    /**
     * h and h.visits must be non-null here. The menu item is removed by id, so this has an effect
     * only if hives_visit_edit_menu contains action_delete.
     */
    private void disablePopupIfOneVisit(PopupMenu popup, @Nullable Hive h) {
        if (h.visits.size() == 1) {
            popup.getMenu().removeItem(R.id.action_delete);
        }
    }

    /**
     * This does the same switch as the selected-group observer, but it neither refreshes the group
     * strip nor uses its argument. The editors come from the group currently selected in the view
     * model.
     */
    public void groupSelected(ActivitiesGroup activitiesGroup) {
        listVisits.setVisibility(View.GONE);
        listActivities.setVisibility(View.VISIBLE);

        listActivities.setAdapter(new ActivitiesEditorsAdapter(getActivity(),
                hiveDetailsViewModel.getOperationsForSelectedGroup(HiveVisitOperationsUtil.getAllPossibleOperations()),
                new HiveVisitOperationEditorListener() {
                    @Override
                    public void operationExecuted(HiveVisitOperation hiveVisitOperation) {
                        hiveDetailsViewModel.operationExecuted(hiveVisitOperation);
                    }
                }));
    }
}
