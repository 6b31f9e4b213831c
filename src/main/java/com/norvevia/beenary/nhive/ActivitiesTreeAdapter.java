/*
 * Feeds an ExpandableListView with hive visit operations grouped by category, with an optional
 * leading group of preferred operations. Every group and child lookup first checks
 * hasPrefferedOperations. When that list is non-empty, position 0 is the preferred group and each
 * later position p maps to category key p - 1 in allOperationKeys; otherwise positions map
 * straight to the keys. Child rows are editor views from HiveVisitOperationEditorFactory, and each
 * one reports changes to the listener passed to the constructor.
 */
package com.norvevia.beenary.nhive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.visit.HiveVIsitOperationEditor;
import com.norvevia.beenary.visit.HiveVisitOperationEditorFactory;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivitiesTreeAdapter extends BaseExpandableListAdapter {
    private List<HiveVisitOperation> preferredOperations;
    private Map <String, List<HiveVisitOperation>> allOperations;
    private List<String> allOperationKeys = new LinkedList<>();
    private NHiveActivity nHiveActivity;
    private boolean readOnly;
    private HiveVisitOperationEditorListener hiveVisitOperationEditorListener;

    public ActivitiesTreeAdapter(NHiveActivity nHiveActivity, List<HiveVisitOperation> preferredOperations, Map<String, List<HiveVisitOperation>> allOperations, HiveVisitOperationEditorListener hiveVisitOperationEditorListener) {
        this.preferredOperations = preferredOperations;
        this.allOperations = allOperations;
        // Keys are copied once, in the map's iteration order, so group positions follow that
        // order; for a TreeMap this is its comparator order.
        allOperationKeys = new LinkedList<>(this.allOperations.keySet());
        this.nHiveActivity = nHiveActivity;
        this.hiveVisitOperationEditorListener = hiveVisitOperationEditorListener;
    }

    private boolean hasPrefferedOperations() {
        // A null list and an empty list both count as having no preferred operations, so no header
        // group is added.
        return preferredOperations != null && preferredOperations.size() > 0;
    }

    @Override
    public int getGroupCount() {
        // Example: six categories plus two preferred operations give 7 groups; with an empty
        // preferred list the count is 6.
        return allOperations.keySet().size() + (hasPrefferedOperations() ? 1 : 0);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (hasPrefferedOperations()) {
            if (groupPosition == 0) {
                return preferredOperations.size();
            }
            // With a preferred group present, position 3 reads allOperationKeys.get(2); the offset
            // keeps the category groups after the header.
            return allOperations.get(allOperationKeys.get(groupPosition - 1)).size();
        }
        return allOperations.get(allOperationKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (hasPrefferedOperations()) {
            if (groupPosition == 0) {
                // Fixed header text for the preferred group, which getGroupView shows the same way
                // as any category key.
                return "Activitati preferate";
            }
            return allOperationKeys.get(groupPosition - 1);
        }
        return allOperationKeys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (hasPrefferedOperations()) {
            if (groupPosition == 0) {
                return preferredOperations.get(childPosition);
            }
            return  allOperations.get(allOperationKeys.get(groupPosition - 1)).get(childPosition);
        }
        return  allOperations.get(allOperationKeys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2 with child 5 gives 205. The ids
        // are not declared stable, as hasStableIds shows.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activities_group_item, parent, false);
        TextView txtGroupName = (TextView) view.findViewById(R.id.txtGroupName);
        String groupName = (String) getGroup(groupPosition);
        txtGroupName.setText(groupName);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HiveVisitOperation hiveVisitOperation = (HiveVisitOperation) getChild(groupPosition, childPosition);
        HiveVIsitOperationEditor hiveVIsitOperationEditor = HiveVisitOperationEditorFactory.getHiveVIsitOperationEditor(nHiveActivity, hiveVisitOperation, readOnly);
        // The same listener is attached to every child editor, so a change in any row reaches one
        // callback.
        hiveVIsitOperationEditor.setHiveVisitOperationEditorListener(this.hiveVisitOperationEditorListener);
        return hiveVIsitOperationEditor.getView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
