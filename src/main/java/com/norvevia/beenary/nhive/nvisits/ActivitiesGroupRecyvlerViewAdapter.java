/*
 * Shows the activity groups as a horizontal row of buttons and keeps at most one of them open. A
 * click on the open button closes it and calls groupClosed on the fragment. A click on any other
 * button closes the holder that was open before, marks the clicked one open and passes its group
 * to groupSelected. The open flag lives on each view holder, and openedHolder remembers the holder
 * opened last so its colour can be reset.
 */
package com.norvevia.beenary.nhive.nvisits;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;

import java.util.Arrays;
import java.util.List;

public class ActivitiesGroupRecyvlerViewAdapter extends RecyclerView.Adapter<ActivitiesGroupRecyvlerViewAdapter.FrameTypeViewHolder> {

    private List<ActivitiesGroup> hiveVisitActivityGroups;

    private Activity activity;

    private NHiveActivitiesFragment nHiveActivitiesFragment;

    /**
     * The holder opened most recently, null until the first click; a second click that closes a
     * button leaves it set, and a later reset of its colour is then harmless.
     */
    private FrameTypeViewHolder openedHolder;

    public ActivitiesGroupRecyvlerViewAdapter(Activity activity, NHiveActivitiesFragment nHiveActivitiesFragment) {
        // One entry per enum constant in declaration order; Arrays.asList gives a fixed-size list.
        hiveVisitActivityGroups = Arrays.asList(ActivitiesGroup.values());
        this.activity = activity;
        this.nHiveActivitiesFragment = nHiveActivitiesFragment;
    }

    // Some methods for the standard interface of the adapter.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public FrameTypeViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.activity_group_rv_item, viewGroup, false);
        return new FrameTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FrameTypeViewHolder holder, final int position) {
        // The listener captures this holder and its group, so each rebind installs a new listener
        // for the new position.
        final ActivitiesGroup activitiesGroup = hiveVisitActivityGroups.get(position);
        holder.btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click on an open button closes it. Opening another group closes the
                // button that was open.
                if (holder.opened) {
                    holder.opened = false;
                    nHiveActivitiesFragment.groupClosed();
                } else {
                    // Resets the previously open holder's flag and colour before the new one is
                    // marked, which keeps a single open group.
                    if (openedHolder != null) {
                        openedHolder.opened = false;
                        openedHolder.btnItem.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryTransparent));
                    }
                    openedHolder = holder;
                    holder.opened = true;
                    nHiveActivitiesFragment.groupSelected(activitiesGroup);
                }
                // The colour follows the state just set: blue after opening, transparent after
                // closing.
                holder.btnItem.setBackgroundColor(holder.opened ? activity.getResources().getColor(R.color.blue_button) : activity.getResources().getColor(R.color.colorPrimaryTransparent));
            }
        });
        // The icon is drawn above the text; the zeros leave the other three sides empty.
        holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, activitiesGroup.getIconResourceId(), 0, 0);
        holder.btnItem.setText(activitiesGroup.getNameResourceId());
        // The colour is taken from the holder's own flag, so a holder that is rebound shows the
        // state it carries.
        holder.btnItem.setBackgroundColor(holder.opened ? activity.getResources().getColor(R.color.blue_button) : activity.getResources().getColor(R.color.colorPrimaryTransparent));
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor always sets one.
        return (hiveVisitActivityGroups != null) ? hiveVisitActivityGroups.size() : 0;
    }

    public List<ActivitiesGroup> getItems() {
        return hiveVisitActivityGroups;
    }

    public static class FrameTypeViewHolder extends RecyclerView.ViewHolder {
        private Button btnItem;

        private boolean opened = false;

        FrameTypeViewHolder(View itemView) {
            super(itemView);
            btnItem = (Button) itemView.findViewById(R.id.btnItem);
        }

    }

}
