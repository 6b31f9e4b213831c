/*
 * BaseAdapter over the same list as HiveTypesAdapter: item i is HiveType.values()[i], its id is i,
 * and each row shows that type's name string.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.HiveType;

public class HiveTypesSpinnerAdapter extends BaseAdapter {

    private Activity activity;

    public HiveTypesSpinnerAdapter (Activity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return HiveType.values().length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the HiveType itself, so callers cast the selected item back to HiveType.
        return HiveType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call; BaseAdapter's default getDropDownView also uses this
        // method for the dropdown rows.
        convertView = LayoutInflater.from(activity).inflate(R.layout.hive_type_item, parent, false);
        HiveType hiveType = (HiveType) getItem(position);
        ((TextView)convertView.findViewById(R.id.title))
                .setText(activity.getResources().getString(hiveType.getName_resource_id()));
        return convertView;
    }
}
