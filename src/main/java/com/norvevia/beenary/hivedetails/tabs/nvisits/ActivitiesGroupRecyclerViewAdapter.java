/*
 * Lists every ActivitiesGroup as a button and lets the user open or close one group through an
 * OperationViewModel, whose LiveData holds the selection. Each bind compares its group with that
 * value to show the button as open (blue) or closed (transparent). A click calls groupDeselected
 * or groupSelected, so the view model holds one selection at most.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.model.OperationViewModel;

import java.util.Arrays;
import java.util.List;

public class ActivitiesGroupRecyclerViewAdapter extends RecyclerView.Adapter<ActivitiesGroupRecyclerViewAdapter.FrameTypeViewHolder> {

    private List<ActivitiesGroup> hiveVisitActivityGroups;
    private Activity activity;
    private OperationViewModel hiveDetailsViewModel;

    public ActivitiesGroupRecyclerViewAdapter(Activity activity,
                                              OperationViewModel hiveDetailsViewModel) {
        this.activity = activity;
        this.hiveDetailsViewModel = hiveDetailsViewModel;
        // Arrays.asList wraps values() in a fixed-size list, so order and count follow the enum
        // declaration.
        this.hiveVisitActivityGroups= Arrays.asList(ActivitiesGroup.values());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public FrameTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.activity_group_rv_item, parent, false);
        return new FrameTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameTypeViewHolder holder, int position) {
        final ActivitiesGroup activitiesGroup = hiveVisitActivityGroups.get(position);
        // opened is recomputed from the view model on every bind, so a recycled holder never keeps
        // the state of the group it showed before.
        holder.opened = activitiesGroup.equals(hiveDetailsViewModel.getCurrentSelectedActivitiesGroup().getValue());
        holder.btnItem.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision uses opened as set at bind time. Selecting a group replaces any
                // previous selection, since the view model holds a single value.
                if (holder.opened) {
                    hiveDetailsViewModel.groupDeselected();
                } else
                    hiveDetailsViewModel.groupSelected(activitiesGroup);
                // The colour is taken from holder.opened, which this listener leaves as it was at
                // bind time.
                holder.btnItem.setBackgroundColor(
                        holder.opened ? activity.getResources()
                                .getColor(R.color.blue_button) :
                                activity.getResources().getColor(R.color.colorPrimaryTransparent));
            }
        }));
        // Only the top drawable slot is filled, placing the icon above the label.
        holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, activitiesGroup.getIconResourceId(), 0, 0);
        // setText with an int treats it as a string resource id, which is why getNameResourceId is
        // passed rather than toString.
        holder.btnItem.setText(activitiesGroup.getNameResourceId());
        holder.btnItem.setBackgroundColor(
                holder.opened ? activity.getResources()
                        .getColor(R.color.blue_button) :
                        activity.getResources().getColor(R.color.colorPrimaryTransparent));
    }

    @Override
    public int getItemCount() {
        return hiveVisitActivityGroups != null ? hiveVisitActivityGroups.size() : 0;
    }

    public List<ActivitiesGroup> getItems() {
        return hiveVisitActivityGroups;
    }

    public static class FrameTypeViewHolder extends RecyclerView.ViewHolder {
        private Button btnItem;
        private boolean opened = false;

        FrameTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.btnItem = itemView.findViewById(R.id.btnItem);
        }
    }



}
