/*
 * Shows one list of hives in a vertical RecyclerView. The list is either the hives of a named
 * location or, when no location is given, a list picked by a section number. onCreateView builds
 * the views and the adapter, then calls reloadHives. reloadHives fetches the list through
 * getHivesToDisplay, hands it to the adapter, optionally scrolls to one hive, and attaches drag
 * and swipe handling. Dragging reorders the fetched list in place, swiping opens a dialog to
 * remove the hive, and an empty location shows a placeholder image that opens the add-hive dialog.
 */
package com.norvevia.beenary.apiary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.napiary.HivesListAdapter;
import com.norvevia.beenary.napiary.dialogs.AddEditHiveDialog;
import com.norvevia.beenary.napiary.dialogs.RemoveHiveDialog;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HivesOverviewFragment extends Fragment {

    public static final String LOCATION_NAME = "LOCATION_NAME";
    private HivesListAdapter cardAdapter;
    private RecyclerView recyclerView;
    private ImageView imgNoHives;

    /**
     * The index goes under "section_number", which getHivesToDisplay reads when no LOCATION_NAME
     * is set.
     */
    public static HivesOverviewFragment newInstance(int index) {
        HivesOverviewFragment fragment = new HivesOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always one column, whatever the context.
     */
    public static int calculateNoOfColumns(Context context) {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater
                .inflate(R.layout.recycler_card_fragment, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        imgNoHives = rootView.findViewById(R.id.noHivesBackground);
        // Tapping the placeholder opens the add-hive dialog through the activity's framework
        // fragment manager, not the support one.
        imgNoHives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddEditHiveDialog().show(getActivity().getFragmentManager(), "add hive");
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The host must be an AppCompatActivity; the adapter shares its apiary view model.
        cardAdapter = new HivesListAdapter(null, getActivity(), new LinkedList<Hive>(), ViewModelProviders.of((AppCompatActivity) getActivity(), new ApiaryViewModelFactory(getActivity().getApplication())).get(ApiaryViewModel.class));
        recyclerView.setAdapter(cardAdapter);
        // -1 is not above zero, so the first load scrolls nowhere.
        this.reloadHives(-1);
        return rootView;

    }

    /**
     * Must run after onCreateView, since it uses imgNoHives, cardAdapter and recyclerView. A null
     * list shows the placeholder and returns before any scrolling or touch handling is set up.
     */
    public void reloadHives(int focusedHiveId) {
        final List<Hive> hives = getHivesToDisplay();
        if (hives != null) {
            imgNoHives.setVisibility(View.GONE);
            cardAdapter.notifyHivesChanged(hives);
        } else {
            imgNoHives.setVisibility(View.VISIBLE);
            return;
        }
        // Only positive ids are searched. The loop keeps the last matching index, and if no hive
        // matches, position stays 0 and the list scrolls to the top; for ids [4, 7, 9] and focus 7
        // it scrolls to position 1.
        if (focusedHiveId > 0) {
            int position = 0;
            int count = 0;
            for (Hive hive : hives) {
                if (hive.id == focusedHiveId) {
                    position = count;
                }
                count++;
            }

            recyclerView.scrollToPosition(position);
        }

        // Drags move items up or down, and a swipe toward start or end asks to remove the hive.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public int getMovementFlags(
                    RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {

                final int fromPos = source.getAdapterPosition();
                final int toPos = target.getAdapterPosition();
                // Swaps within the list fetched by this call, which the callback captures, then
                // tells the adapter which row moved; the new order is not stored anywhere by this
                // method.
                Collections.swap(hives, fromPos, toPos);
                cardAdapter.notifyItemMoved(fromPos, toPos);
                return true;// true if moved, false otherwise
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is not removed from the adapter here; only the dialog is shown.
                RemoveHiveDialog dialog = new RemoveHiveDialog();
                Bundle arguments = new Bundle();
                // The swiped holder must be a HiveViewHolder. The dialog finds the hive through
                // its hive number argument.
                arguments.putInt(RemoveHiveDialog.ARGUMENT_HIVE_NUMBER, ((HivesListAdapter.HiveViewHolder) viewHolder).hive.id);
                dialog.setArguments(arguments);
                dialog.show(getActivity().getFragmentManager(), "remove hive");
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Requires arguments, as newInstance sets them. A location with no hives yields null, which
     * reloadHives shows as the placeholder. Section 1 gives hives with scales, section 0 hives
     * needing an urgent visit, and any other number an empty list, which is not null, so the
     * placeholder stays hidden.
     */
    private List<Hive> getHivesToDisplay() {
        List<Hive> hives;
        if (getArguments().getString(LOCATION_NAME) != null) {
            hives = HivesManager.getInstance()
                    .getHivesInLocation(getArguments().getString(LOCATION_NAME));
            if (hives.size() == 0) {
                hives = null;
            }
        } else {
            int sectionNumber = getArguments().getInt("section_number");
            switch (sectionNumber) {
                case 1:
                    hives = HivesManager.getInstance().getHivesWithScales();
                    break;
                case 0:
                    hives = HivesManager.getInstance().getUrgentVisitHives();
                    break;
                default:
                    hives = new LinkedList<>();
            }
        }
        return hives;
    }
}
