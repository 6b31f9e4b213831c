/*
 * Shows one visit of a hive as a vertical list of body editors built by HiveEditorsAdapter, with
 * the list width scaled from the hive's body width. Rows can be dragged up or down: each move
 * swaps bodies in the shown visit, and when the drag ends the hive is saved and refresh rebuilds
 * the adapter. refresh is also the HiveFrameEditorListener callback, re-reading the hive from
 * HivesManager and optionally opening the edit dialog for the last body. Status icons show the
 * last visit's general statuses and toggle them on today's visit.
 */
package com.norvevia.beenary.nhive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.hive.AddBodyDialog;
import com.norvevia.beenary.hive.EditBodyDialog;
import com.norvevia.beenary.hive.HiveFrameEditorListener;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.persistence.HivesManager;
import com.github.mikephil.charting.charts.LineChart;

import java.util.Collections;

public class HiveOverviewFragment extends Fragment implements HiveFrameEditorListener {

    /**
     * The hive id key's value is also the literal HiveEditorsAdapter puts in its dialog arguments.
     */
    public final static String HIVE_ID_KEY = "hiveIdKey";
    public final static String VISIT_INDEX_KEY = "visitIndexKey";

    private int hiveId;
    private Hive hive;
    private HiveVisit hiveVisit;
    private RecyclerView hivesEditorLisstRecyclerView;
    private HiveEditorsAdapter hiveEditorsAdapter;

    private LineChart humidityChart, weightChart, temperatureChart;
    private ListView hiveBodyEditorsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nhive_overview, container, false);

        // Both arguments are required, and the visit index must be in range of hive.visits.
        hiveId = getArguments().getInt(HIVE_ID_KEY);
        hive = HivesManager.getInstance().getHive(hiveId);
        hiveVisit =  hive.visits.get(getArguments().getInt(VISIT_INDEX_KEY));
        hivesEditorLisstRecyclerView = rootView.findViewById(R.id.hive_body_editors_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        hivesEditorLisstRecyclerView.setLayoutManager(layoutManager);

        // Drag-and-drop reordering of rows; swipes are disabled.
        ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // With 4 bodies, dragging row 0 onto row 1 swaps list indexes 3 and 2 of the shown
                // visit.
                int size = hiveVisit.bodies.size();
                // adapter positions are in reverse order of the bodies list
                Collections.swap(hiveVisit.bodies,
                                size - viewHolder.getAdapterPosition() - 1,
                                size - target.getAdapterPosition() - 1);

                // Only the views move here; the holders keep their old hiveBodyIndex until
                // clearView rebuilds the adapter.
                hiveEditorsAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // Swipe flags of 0 mean no swipe starts, so onSwiped is left empty.
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(final RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder) {
                // Runs when the drag ends: the order changed in onMove is saved once here, and
                // refresh then binds fresh holders so each row's stored body index matches its new
                // place.
                HivesManager.getInstance().saveHive(hive.id);
                refresh(null, hiveVisit);
                super.clearView(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(hivesEditorLisstRecyclerView);
        refresh(null, this.hiveVisit);
        return rootView;
    }

    private void processStatusImageView(final ImageView statusImageView,
                                        final HiveVisit.GENERAL_STATUS_TYPE type) {
        // The selected state comes from the last visit, but clicks edit today's visit, creating it
        // if needed.
        statusImageView.setSelected(HiveUtils.getLastVisit(hive).generalStatuses.contains(type));
        statusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusImageView.isSelected()) {
                    HiveUtils.getOrCreateTodayVisit(hive).generalStatuses.remove(type);
                } else {
                    HiveUtils.getOrCreateTodayVisit(hive).generalStatuses.add(type);
                }
                // The icon's own selected flag is the toggle state, flipped after the list change
                // so the next click does the opposite.
                statusImageView.setSelected(!statusImageView.isSelected());
                HivesManager.getInstance().saveHive(hiveId);
            }
        });
    }

    @Override
    public void refresh(final SUGGESTED_ACTION suggestedAction, HiveVisit hiveVisit) {
        // The hive is fetched again so changes saved by dialogs or drags show up; the visit passed
        // in replaces the current one.
        this.hive = HivesManager.getInstance().getHive(this.hiveId);
        this.hiveVisit = hiveVisit;

        int paddingWidth = 64;
        float width = getResources().getDisplayMetrics().widthPixels - paddingWidth;

        // Worked example: a 1080 px wide screen gives width 1016; a body width of 450 yields 1016
        // + 0.5 + 64 = 1080.5, cast to 1080, the full screen, while 225 yields 508 + 0.5 + 64 =
        // 572.5, cast to 572. The .5 rounds to the nearest pixel before the cast, and the 64 px
        // padding is added back after scaling.
        int hiveEditorWidth = (int) (hive.type.getBodyWidth() * (width / 450f) + .5f + paddingWidth);
        hivesEditorLisstRecyclerView.getLayoutParams().width = hiveEditorWidth;

        // A new adapter on each refresh, so all rows rebind and per-holder state starts over.
        hiveEditorsAdapter = new HiveEditorsAdapter(getActivity(), hive, this.hiveVisit);
        hivesEditorLisstRecyclerView.setAdapter(hiveEditorsAdapter);

        if (suggestedAction == SUGGESTED_ACTION.OPEN_LAST_BODY_EDIT) {
            EditBodyDialog dialog = new EditBodyDialog();
            Bundle args = new Bundle();
            args.putInt(HIVE_ID_KEY, hive.id);
            // Index of the last body of the hive's last visit, which the adapter shows as the top
            // row when that visit is the one listed.
            args.putInt("hiveBodyIndex", hive.getLastVisit().bodies.size() - 1);
            dialog.setArguments(args);
            dialog.show(getActivity().getFragmentManager(), "add frame");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hive_overview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button closes the whole activity.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the add-body dialog for this hive; the dialog receives only the hive id.
     */
    public void addBodyHit() {
        AddBodyDialog dialog = new AddBodyDialog();
        Bundle args = new Bundle();
        args.putInt(HIVE_ID_KEY, hive.id);
        dialog.setArguments(args);
        dialog.show(getActivity().getFragmentManager(), "add body");
    }

}
