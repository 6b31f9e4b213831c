/*
 * Supplies the rows of a list of backup slots, highlighting one selected row and showing either an
 * empty-slot notice or the slot's date, time and counts. The constructor fills placeholder empty
 * slots numbered from one. updateStatus swaps in real slot data and setSelectedIndex marks a row,
 * and each refreshes the list through notifyDataSetChanged. getCurrentSelectedBackupSlot reads the
 * selection back from whatever list is current.
 */
package com.norvevia.beenary.cloud;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevia.beenary.R;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class BackupSlotsListAdapter extends BaseAdapter {

    private List<BackupSlot> backupSlots = new LinkedList<>();
    private SimpleDateFormat formatDate = new SimpleDateFormat("dd-MMM-yyyy");
    private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
    private Activity activity;
    /**
     * -1 means nothing is selected; otherwise it indexes backupSlots and has to stay below the
     * size of the list last passed to updateStatus.
     */
    private int currentSelectedIndex= -1;

    /**
     * Slot ids run from 1 to slotCount, e.g. 3 gives ids 1, 2 and 3 at positions 0, 1 and 2; zero
     * or less leaves the list empty.
     */
    public BackupSlotsListAdapter(Activity activity, int slotCount) {
        this.activity = activity;
        for (int n = 1;n<=slotCount;n++){
           backupSlots.add(new BackupSlot(n,true));
        }
    }

    @Override
    public int getCount() {
        return backupSlots.size();
    }

    @Override
    public Object getItem(int position) {
        return backupSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row keeps the previous item's state, so both branches below reset background,
        // typeface and visibility every time.
        if(row == null){

            row = activity.getLayoutInflater().inflate(R.layout.backup_slot_item,parent,false);
        }
        TextView txtDate = (TextView) row.findViewById(R.id.txtDate);
        TextView txtTime = (TextView) row.findViewById(R.id.txtTime);
        TextView txtHivesCount = (TextView) row.findViewById(R.id.txtHivesCount);
        TextView txtHiveGroupsCount = (TextView) row.findViewById(R.id.txtHiveGroupsCount);
        TextView txtInfo = (TextView) row.findViewById(R.id.txtInfo);
        View containerData = row.findViewById(R.id.containerData);
        if(currentSelectedIndex == position){
            containerData.setBackgroundColor(activity.getResources().getColor(R.color.darkGrey));
            txtInfo.setBackgroundColor(activity.getResources().getColor(R.color.darkGrey));
            txtDate.setTypeface(null, Typeface.BOLD);
            txtTime.setTypeface(null, Typeface.BOLD);
            txtInfo.setTypeface(null, Typeface.BOLD);
        }
        else{
            containerData.setBackgroundColor(Color.WHITE);
            txtInfo.setBackgroundColor(Color.WHITE);
            txtDate.setTypeface(null, Typeface.NORMAL);
            txtTime.setTypeface(null, Typeface.NORMAL);
            txtInfo.setTypeface(null, Typeface.NORMAL);
        }
        BackupSlot currentSlot = backupSlots.get(position);
        if(currentSlot.isEmpty()){
            // INVISIBLE rather than GONE keeps each hidden view's space, so empty and filled rows
            // lay out alike.
            containerData.setVisibility(View.INVISIBLE);
            txtInfo.setVisibility(View.VISIBLE);
            txtInfo.setText(activity.getResources().getText(R.string.empty_slot));
        }
        else{
            containerData.setVisibility(View.VISIBLE);
            txtInfo.setVisibility(View.INVISIBLE);
            // Both formats use the default locale, e.g. 05-Mar-2021 and 14:07:09.
            txtDate.setText(formatDate.format(currentSlot.date));
            txtTime.setText(formatTime.format(currentSlot.date));
            // Concatenating with an empty string turns the int into its decimal text.
            txtHivesCount.setText(""+currentSlot.hiveCount);
            txtHiveGroupsCount.setText(""+currentSlot.hiveGroupsCount);
        }
        return row;
    }


    /**
     * Keeps the caller's list itself; a selection index past its end makes
     * getCurrentSelectedBackupSlot throw.
     */
    public void updateStatus(List<BackupSlot> status) {
        this.backupSlots = status;
        this.notifyDataSetChanged();
    }

    /**
     * Redraws every row, so the previously selected row loses its highlight.
     */
    public void setSelectedIndex(int index) {
        this.currentSelectedIndex = index;
        this.notifyDataSetChanged();
    }

    public BackupSlot getCurrentSelectedBackupSlot(){
        if (currentSelectedIndex==-1)
            return null;

        return  backupSlots.get(currentSelectedIndex);
    }
}
