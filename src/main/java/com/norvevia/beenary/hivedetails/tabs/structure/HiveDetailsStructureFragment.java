/*
 * Shows the structure tab of a hive's details: a horizontal strip of visits at the top, a vertical
 * list of body editors for the selected visit, and a button that opens AddBodyDialog. The
 * fragment, StepsAdapter and AddBodyDialog all fetch the same activity-scoped
 * HiveDetailsViewModel, which is the channel between them. Selecting or adding a visit updates its
 * visit LiveData, which makes refresh rebuild the editors list, while hive changes scroll the
 * strip. Dragging an editor swaps bodies in memory at each step and calls finalizeBodySwap once
 * the drag ends.
 */
package com.norvevia.beenary.hivedetails.tabs.structure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.nhive.HiveEditorsAdapter;
import com.norvevia.beenary.persistence.HivesManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HiveDetailsStructureFragment extends Fragment {
    /**
     * Bundle keys shared with AddBodyDialog; the hive id must be in the arguments before onCreate
     * runs.
     */
    public static final String HIVE_ID_KEY = "hiveIdKey";
    public static final String VISIT_INDEX_KEY = "visitIndexKey";

    private RecyclerView stepsIndicatorRecyclerView;
    private int hiveId;
    private HiveDetailsViewModel hiveDetailsViewModel;
    private RecyclerView hivesEditorLisstRecyclerView;
    private HiveEditorsAdapter hiveEditorsAdapter;
    private FloatingActionButton fabAddBody;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        hiveId = getArguments().getInt(HiveDetailsStructureFragment.HIVE_ID_KEY);
        HiveDetailsViewModelFactory hiveDetailsViewModelFactory = new HiveDetailsViewModelFactory(this.getActivity().getApplication(), hiveId);
        hiveDetailsViewModel = ViewModelProviders.of(this.getActivity(), hiveDetailsViewModelFactory).get(HiveDetailsViewModel.class);

        // Registered before onCreateView, but LiveData only delivers once the fragment is started,
        // after the views that refresh touches have been assigned.
        hiveDetailsViewModel.getCurrentHiveVisitLiveData().observe(this, new Observer<HiveVisit>() {
            @Override
            public void onChanged(@Nullable HiveVisit currentHiveVisit) {
                HiveDetailsStructureFragment.this.refresh(hivesEditorLisstRecyclerView,
                        hiveDetailsViewModel.getCurrentHiveLiveData().getValue(),
                        currentHiveVisit);
            }
        });

        hiveDetailsViewModel.getCurrentHiveLiveData().observe(this, new Observer<Hive>() {
            @Override
            public void onChanged(@Nullable Hive hive) {
                // Scrolls to the position equal to the visit count, which in StepsAdapter is the
                // add entry when no visit exists for today.
                stepsIndicatorRecyclerView.scrollToPosition(HivesManager.getInstance().getHive(hiveId).visits.size());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nhive_overview, container, false);

        stepsIndicatorRecyclerView = view.findViewById(R.id.steps_indicator_view);
        LinearLayoutManager linearLayoutManagerSteps =
                new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stepsIndicatorRecyclerView.setLayoutManager(linearLayoutManagerSteps);
        // The adapter observes the ViewModel with the view lifecycle, so its observers go away
        // with this view rather than with the fragment.
        StepsAdapter stepsAdapter = new StepsAdapter(this.getActivity(), getViewLifecycleOwner(),
                HivesManager.getInstance().getHive(hiveId));
        stepsIndicatorRecyclerView.setAdapter(stepsAdapter);

        hivesEditorLisstRecyclerView = view.findViewById(R.id.hive_body_editors_recycler_view);
        LinearLayoutManager editorsLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hivesEditorLisstRecyclerView.setLayoutManager(editorsLayoutManager);

        ItemTouchHelper editorsTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Each step of a drag swaps the two bodies in the ViewModel and moves the row, so
                // the data and the list stay in the same order.
                hiveDetailsViewModel.swapBodiesInMemory(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                hiveEditorsAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Drag vertically only; with no swipe directions, the empty onSwiped is not
                // reached.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs when the dragged row is released, so the swap is finalized once per drag
                // rather than on every onMove step.
                hiveDetailsViewModel.finalizeBodySwap();
                super.clearView(recyclerView, viewHolder);
            }
        });

        editorsTouchHelper.attachToRecyclerView(hivesEditorLisstRecyclerView);

        fabAddBody = view.findViewById(R.id.fabAddBody);
        fabAddBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddBodyDialog addBodyDialog = new AddBodyDialog();
                Bundle bundle = new Bundle();
                bundle.putInt(HIVE_ID_KEY, hiveId);
                addBodyDialog.setArguments(bundle);
                addBodyDialog.show(HiveDetailsStructureFragment.this.getActivity().getFragmentManager(), "add body");
            }
        });
        return view;
    }

    /**
     * Rescales the editors list to the hive type's body width and rebuilds the adapter for the
     * given visit. Example: a screen 1080 px wide gives 1016 px after subtracting 64, and a ratio
     * of 1016 / 450 ≈ 2.258. A body width of 300 becomes 300 × 2.258 + 0.5 ≈ 677.8, plus 64 is
     * 741.8, which is truncated to 741 px.
     */
    public void refresh(RecyclerView hiveBodyEditors, Hive updatedHive, HiveVisit updateHiveVisit) {
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenWidth -= 64;
        float screenToLaoutRatio = screenWidth / 450.0f;
        ViewGroup.LayoutParams layoutParams = hiveBodyEditors.getLayoutParams();

        int desiredWidth = (int)((updatedHive.type.getBodyWidth() * screenToLaoutRatio + 0.5f) + 64);
        layoutParams.width = desiredWidth;

        // The add-body button only appears while the shown visit is today's.
        fabAddBody.setVisibility(HiveUtils.hiveVisitWasToday(updateHiveVisit) ? View.VISIBLE : View.GONE);

        // A fresh adapter is built on each call; onMove notifies whichever adapter is current.
        hiveEditorsAdapter = new HiveEditorsAdapter(getActivity(), updatedHive, updateHiveVisit);
        hiveBodyEditors.setAdapter(hiveEditorsAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hive_overview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the whole activity rather than popping a fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
