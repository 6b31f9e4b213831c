/*
 * Supplies the rows of NHiveActivity's visit drawer, one per entry in the hive's visits list, in
 * list order. Counts and items are read from that list on every call, so a sort or insertion shows
 * after the list view redraws. Each row displays only the visit's date.
 */
package com.norvevia.beenary.nhive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;

public class VisitsMenuAdapter extends BaseAdapter
{
    private Hive hive;
    private NHiveActivity nHiveActivity;

    public VisitsMenuAdapter(NHiveActivity nHiveActivity, Hive hive)
    {
        this.nHiveActivity = nHiveActivity;
        this.hive = hive;
    }

    @Override
    public int getCount()
    {
        // Reads the live list size; an empty visits list gives an empty drawer.
        return hive.visits.size();
    }

    @Override
    public Object getItem(int position)
    {
        return hive.visits.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids follow list order and shift when a visit is
        // inserted.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a fresh row on every call, with convertView not used.
        LayoutInflater inflater = nHiveActivity.getLayoutInflater();
        View view = inflater.inflate(
                R.layout.nhive_drawer_list_item, parent, false);

        TextView txtVisitDate = (TextView) view.findViewById(R.id.txtVisitDateItem);
        // String concatenation shows the date in Date.toString form, and "null" when the date is
        // null.
        txtVisitDate.setText("" +  hive.visits.get(position).date);
        return view;
    }
}
