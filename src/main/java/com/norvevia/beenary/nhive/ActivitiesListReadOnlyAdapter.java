/*
 * Feeds a ListView with the operations of one visit, turning each into a view through
 * HiveVisitOperationEditorFactory with the read-only flag set to true.
 */
package com.norvevia.beenary.nhive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.visit.HiveVisitOperationEditorFactory;

import java.util.List;

public class ActivitiesListReadOnlyAdapter extends BaseAdapter {
    private List<HiveVisitOperation> hiveVisitOperations;
    private NHiveActivity nHiveActivity;

    public ActivitiesListReadOnlyAdapter(NHiveActivity nHiveActivity, List<HiveVisitOperation> hiveVisitOperations) {
        this.hiveVisitOperations = hiveVisitOperations;
        this.nHiveActivity = nHiveActivity;
    }

    @Override
    public int getCount() {
        return hiveVisitOperations.size();
    }

    @Override
    public Object getItem(int position) {
        return hiveVisitOperations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new editor and view are built on every call and convertView is not reused, so each row
        // shows the current list contents whenever it is drawn.
        return HiveVisitOperationEditorFactory.getHiveVIsitOperationEditor(nHiveActivity, hiveVisitOperations.get(position), true).getView();
    }
}
