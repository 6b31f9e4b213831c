/*
 * Binds each body of one hive visit to a row with a body editor, listing the bodies in reverse so
 * that row position p shows list index size - p - 1. Every bind recomputes that index and shows
 * the remove, edit and move controls only for today's visit, with remove also needing more than
 * one body. Remove and edit open dialogs keyed by hive id and body index. Move up and move down
 * reorder today's visit through HivesManager, save the hive and rebind all rows.
 * manageOnClickFrames toggles one frame type across a body's frames, choosing its mode with
 * isInEdit and isAddTemporaryMode.
 */
package com.norvevia.beenary.nhive;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.hive.EditBodyDialog;
import com.norvevia.beenary.hive.HiveBodyEditorLayout;
import com.norvevia.beenary.hive.HiveEditorActivity;
import com.norvevia.beenary.hive.RemoveBodyDialog;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.persistence.HivesManager;

public class HiveEditorsAdapter extends RecyclerView.Adapter<HiveEditorsAdapter.HiveBodyViewHolder> {


    /**
     * Only the id is kept; click handlers look the hive up again in HivesManager and save it by
     * this id.
     */
    private int hiveId;
    /**
     * Row count, row order and the today checks read this visit, while the move handlers edit
     * today's visit of the hive.
     */
    private HiveVisit hiveVisit;
    private int bodyWidth;
    private Activity activity;


    public HiveEditorsAdapter(Activity activity, Hive hive, HiveVisit hiveVisit) {
        this.activity = activity;
        this.hiveId = hive.id;
        this.hiveVisit = hiveVisit;
        bodyWidth = hive.type.getBodyWidth();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public HiveBodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.n_hive_body_editor_item, parent, false);
        return new HiveBodyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HiveBodyViewHolder holder, int position) {
        //trick as these are displayed in reverse order
        holder.hiveBodyIndex = hiveVisit.bodies.size() - position - 1;
        // With 3 bodies, position 0 gets index 2 and position 2 gets index 0; every click handler
        // of the row uses this index.
        holder.hiveBody = hiveVisit.bodies.get(holder.hiveBodyIndex);
        holder.hiveFrameEditor.initialize(holder.hiveBody, bodyWidth, (int) HiveEditorActivity.getBodyWidthInPixels(activity, bodyWidth),
                hiveId, holder.hiveBodyIndex, false);
        // Set back to visible before the checks, because a recycled holder may still be hidden
        // from an earlier row.
        holder.imgRemoveBody.setVisibility(View.VISIBLE);
        holder.imgEditBody.setVisibility(View.VISIBLE);
        // The remove control is hidden when only one body is left, so a hive keeps at least one.
        if (hiveVisit.bodies.size() == 1) {
            holder.imgRemoveBody.setVisibility(View.INVISIBLE);
        }
        // Past visits are read-only here: both controls are hidden whatever the body count.
        if (!HiveUtils.hiveVisitWasToday(hiveVisit)) {
            holder.imgRemoveBody.setVisibility(View.INVISIBLE);
            holder.imgEditBody.setVisibility(View.INVISIBLE);
        }
        // Listeners read holder.hiveBodyIndex at click time, so they follow later rebinds of the
        // same holder.
        holder.imgRemoveBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoveBodyDialog dialog = new RemoveBodyDialog();
                Bundle args = new Bundle();
                // The key string matches HIVE_ID_KEY in HiveOverviewFragment.
                args.putInt("hiveIdKey", hiveId);
                args.putInt("hiveBodyIndex", holder.hiveBodyIndex);
                dialog.setArguments(args);
                dialog.show(activity.getFragmentManager(), "remove Body");
            }
        });

        holder.imgEditBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditBodyDialog dialog = new EditBodyDialog();
                Bundle args = new Bundle();
                args.putInt("hiveIdKey", hiveId);
                args.putInt("hiveBodyIndex", holder.hiveBodyIndex);
                dialog.setArguments(args);
                dialog.show(activity.getFragmentManager(), "add frame");
            }
        });


        holder.txtMoveUp.setVisibility(View.VISIBLE);
        // Position 0 is the top row and already holds the highest index, so it cannot move further
        // up. Only today's visit can be reordered.
        if (position == 0 || !HiveUtils.hiveVisitWasToday(hiveVisit)) {
            holder.txtMoveUp.setVisibility(View.GONE);
        }
        holder.txtMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.hiveBody = HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().getHive(hiveId)).bodies.
                        get(holder.hiveBodyIndex);
                int i = holder.hiveBodyIndex;
                // Example with bodies [A, B, C] and i = 1: remove(1) leaves [A, C] and add(2, B)
                // gives [A, C, B], so B moves to the top row; since this control is hidden at
                // position 0, i + 1 always fits the shortened list.
                HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().getHive(hiveId)).bodies.
                        add(i + 1, HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().
                                getHive(hiveId)).bodies.remove(i));
                HivesManager.getInstance().saveHive(hiveId);
                // A full rebind is needed because the stored hiveBodyIndex of other rows has
                // shifted.
                notifyDataSetChanged();
            }
        });
        holder.txtMoveDown.setVisibility(View.VISIBLE);
        // Position size - 1 is the bottom row and holds index 0, which cannot go lower.
        if (position == hiveVisit.bodies.size() - 1 || !HiveUtils.hiveVisitWasToday(hiveVisit)) {
            holder.txtMoveDown.setVisibility(View.GONE);
        }
        holder.txtMoveDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.hiveBody = HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().
                        getHive(hiveId)).bodies.get(holder.hiveBodyIndex);
                int i = holder.hiveBodyIndex;
                // Example with [A, B, C] and i = 1: remove(1) leaves [A, C] and add(0, B) gives
                // [B, A, C], so B drops one row; i is at least 1 because this control is hidden on
                // the bottom row.
                HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().getHive(hiveId)).bodies.
                        add(i - 1, HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().
                                getHive(hiveId)).bodies.remove(i));
                HivesManager.getInstance().saveHive(hiveId);
                notifyDataSetChanged();
            }
        });

    }


    /**
     * Toggles one frame type on a body of today's visit. If any frame is temporary, only temporary
     * frames change: the type is added to them all when at least one lacks it, else removed from
     * them all. With no temporary frames, the holder's bulkPuietPressed flag alternates between
     * adding the type to every frame and removing both its bulk and normal form from every frame.
     * Either way the hive is saved and the row's editor reloaded.
     */
    private void manageOnClickFrames(HiveBodyViewHolder holder, Frame.TYPE type) {
        holder.hiveBody = HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().getHive(hiveId)).bodies.
                get(holder.hiveBodyIndex);
        if (isInEdit(holder.hiveBody)) {
            if (isAddTemporaryMode(holder.hiveBody, type)) {
                for (Frame frame : holder.hiveBody.frames) {
                    if (frame.temporary) {
                        Frame.addTypeToFrame(frame, type);
                    }
                }
            } else {
                for (Frame frame : holder.hiveBody.frames) {
                    if (frame.temporary) {
                        frame.types.remove(type);
                    }
                }
            }
        } else  {
            if (!holder.bulkPuietPressed) {
                for (Frame frame : holder.hiveBody.frames) {
                    Frame.addTypeToFrame(frame, type);
                }
                holder.bulkPuietPressed = true;
            } else {
                for (Frame frame : holder.hiveBody.frames) {
                    Frame.removeBulkTypeFromFrame(frame, type);
                    Frame.removeTypeFromFrame(frame, type);
                }
                holder.bulkPuietPressed = false;
            }
        }
        HivesManager.getInstance().saveHive(hiveId);
        holder.hiveFrameEditor.reload(holder.hiveBody);
    }

    /**
     * Returns true at the first temporary frame without the type; having no temporary frames, or
     * all of them already having it, gives false, which makes the caller remove.
     */
    private boolean isAddTemporaryMode(HiveBody hiveBody, Frame.TYPE type) {
        for (Frame frame : hiveBody.frames) {
            if (frame.temporary && !frame.types.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any frame is temporary; an empty frame list gives false.
     */
    private boolean isInEdit(HiveBody hiveBody) {
        boolean isInEdit = false;
        for (Frame frame : hiveBody.frames) {
            isInEdit |= frame.temporary;
        }
        return isInEdit;
    }

    @Override
    public int getItemCount() {
        // A null bodies list counts as zero rows.
        return hiveVisit.bodies != null ? hiveVisit.bodies.size() : 0;
    }

    public void setEditMode() {
    }


    public static class HiveBodyViewHolder extends RecyclerView.ViewHolder
    {
        //trick as these are displayed in reverse order
        private HiveBody hiveBody;
        private int hiveBodyIndex;
        /**
         * Alternation state for the bulk branch of manageOnClickFrames; it lives on the holder,
         * not on a body.
         */
        boolean bulkPuietPressed = false;
        boolean bulkMierePressed = false;
        boolean bulkJumatateMierePressed = false;
        boolean bulkGoalaPressed = false;
        boolean bulkFoitaPressed = false;
        boolean editModeOn = false;
        boolean showDeleteFrame = false;

        private ImageView imgRemoveBody, imgEditBody;
        private TextView txtMoveUp, txtMoveDown;
        private HiveBodyEditorLayout hiveFrameEditor;
        HiveBodyViewHolder(View rowView) {
            super(rowView);
            imgRemoveBody = (ImageView) rowView.findViewById(R.id.imgRemoveBody);
            imgEditBody = (ImageView) rowView.findViewById(R.id.imgEditBody);
            txtMoveUp = (TextView) rowView.findViewById(R.id.txtMoveUp);
            txtMoveDown = (TextView) rowView.findViewById(R.id.txtMoveDown);
            hiveFrameEditor = (HiveBodyEditorLayout) rowView.findViewById(R.id.hiveBodyLayout);
        }

    }
}
