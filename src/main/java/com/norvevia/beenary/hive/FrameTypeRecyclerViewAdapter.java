/*
 * Shows a fixed list of ten frame types as buttons, each with its own icon and label. Tapping a
 * button passes the type at the holder's current adapter position to
 * editBodyDialog.frameTypeClick. One adapter-wide enabled flag controls every button. The flag
 * starts false, so all buttons are disabled until setEnabled(true) is called; that call rebinds
 * every row so each button picks up the new state.
 */
package com.norvevia.beenary.hive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Frame;

import java.util.LinkedList;
import java.util.List;

public class FrameTypeRecyclerViewAdapter extends RecyclerView.Adapter<FrameTypeRecyclerViewAdapter.FrameTypeViewHolder> {

    Activity activity;
    private EditBodyDialog editBodyDialog;
    /**
     * Applied to both the selected and the enabled state of every bound button.
     */
    private boolean enabled = false;
    private List<Frame.TYPE> frameTypes = new LinkedList<>();

    public static class FrameTypeViewHolder extends RecyclerView.ViewHolder {
        private Button btnItem;
        private Frame.TYPE frameType;

        FrameTypeViewHolder(View itemView) {
            super(itemView);
            btnItem = itemView.findViewById(R.id.btnItem);
        }
    }

    public static class GlobalStatusViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusView;

        GlobalStatusViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.imageViewItem);
        }
    }

    public FrameTypeRecyclerViewAdapter(Activity activity, EditBodyDialog editBodyDialog) {
        // Insertion order is display order; PUIET is not added, so the adapter never shows it on
        // its own.
        frameTypes = new LinkedList<Frame.TYPE>();
        frameTypes.add(Frame.TYPE.PASTURA);
        frameTypes.add(Frame.TYPE.PUIET_NECAPACIT);
        frameTypes.add(Frame.TYPE.MIERE);
        frameTypes.add(Frame.TYPE.JUMATATE_MIERE);
        frameTypes.add(Frame.TYPE.GOALA);
        frameTypes.add(Frame.TYPE.FOITA);
        frameTypes.add(Frame.TYPE.BOTCA);
        frameTypes.add(Frame.TYPE.OUA);
        frameTypes.add(Frame.TYPE.PUIET_CAPACIT);
        frameTypes.add(Frame.TYPE.POLEN);

        this.activity = activity;
        this.editBodyDialog = editBodyDialog;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public FrameTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_type_rv_item, viewGroup, false);
        return new FrameTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FrameTypeViewHolder holder, int position) {
        final FrameTypeViewHolder finalHolder = holder;
        // The position is read when the button is tapped, not when the row is bound, so the type
        // passed is the one the holder shows at that moment; each bind replaces the previous
        // listener.
        holder.btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBodyDialog.frameTypeClick(frameTypes.get(finalHolder.getAdapterPosition()));
            }

        });

        // The PUIET case is reached only if PUIET is put into the list through getItems().
        // PUIET_NECAPACIT reuses the PUIET label but has its own icon. The drawable goes in the
        // second (top) slot, so the icon sits above the text.
        switch (frameTypes.get(holder.getAdapterPosition())) {
            case PASTURA:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_pastura, 0, 0);
                holder.btnItem.setText(R.string.pastura);
                break;
            case PUIET:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_puiet, 0, 0);
                holder.btnItem.setText(R.string.puiet);
                break;
            case PUIET_NECAPACIT:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_puiet_necapacit, 0, 0);
                holder.btnItem.setText(R.string.puiet);
                break;
            case PUIET_CAPACIT:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_puiet_capacit, 0, 0);
                holder.btnItem.setText(R.string.puiet_capacit);
                break;
            case OUA:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_oua, 0, 0);
                holder.btnItem.setText(R.string.oua);
                break;
            case MIERE:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_miere, 0, 0);
                holder.btnItem.setText(R.string.miere);
                break;
            case JUMATATE_MIERE:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_miere_partial, 0, 0);
                holder.btnItem.setText(R.string.jumatate_miere);
                break;
            case BOTCA:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_botca, 0, 0);
                holder.btnItem.setText(R.string.botca);
                break;
            case FOITA:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_foita, 0, 0);
                holder.btnItem.setText(R.string.foita);
                break;
            case GOALA:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_goala, 0, 0);
                holder.btnItem.setText(R.string.goala);
                break;
            case POLEN:
                holder.btnItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.status_polen, 0, 0);
                holder.btnItem.setText(R.string.polen);
                break;


            default:
                break;
        }

        // Rows bound after setEnabled also read the current flag, so recycled holders never keep
        // an old state.
        holder.btnItem.setSelected(enabled);
        holder.btnItem.setEnabled(enabled);

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return frameTypes != null ? frameTypes.size() : 0;
    }

    /**
     * Returns the adapter's own list rather than a copy; editing it changes what is shown, but
     * nothing is redrawn until the adapter is notified.
     */
    public List<Frame.TYPE> getItems() {
        return frameTypes;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinds every visible row because the flag affects all of them at once.
        notifyDataSetChanged();
    }
}
