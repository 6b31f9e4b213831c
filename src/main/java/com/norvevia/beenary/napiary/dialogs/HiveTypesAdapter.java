/*
 * RecyclerView adapter with one row per HiveType constant, in declaration order, with each row's
 * title set to that type's name string resource, resolved through the given activity.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.HiveType;

public class HiveTypesAdapter extends RecyclerView.Adapter<HiveTypesAdapter.HiveTypeViewHolder> {

    /**
     * Used only to resolve the name string resources.
     */
    private Activity activity;

    class HiveTypeViewHolder extends RecyclerView.ViewHolder{

        private TextView title;

        HiveTypeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public HiveTypesAdapter (Activity activity){
        this.activity = activity;
    }

    @Override
    public HiveTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hive_type_item, parent, false);
        return new HiveTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HiveTypeViewHolder holder, int position) {
        // Position maps straight to the ordinal, so position 0 is the first declared type; item
        // count and binding stay in step because both use values().
        HiveType hiveType = HiveType.values()[position];
        holder.title.setText(activity.getResources().getString(hiveType.getName_resource_id()));
    }

    @Override
    public int getItemCount() {
        return HiveType.values().length;
    }
}
