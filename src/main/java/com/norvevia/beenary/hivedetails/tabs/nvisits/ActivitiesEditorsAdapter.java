/*
 * Shows one editor view per visit operation in a list-style view. Each editor is built by
 * HiveVisitOperationEditorFactory and given the same listener. The adapter keeps the list it was
 * handed, so that list's size and order decide what is displayed.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.visit.HiveVIsitOperationEditor;
import com.norvevia.beenary.visit.HiveVisitOperationEditorFactory;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

import java.util.List;

/**
 * An adapter to show visit operations editors
 */
public class ActivitiesEditorsAdapter extends BaseAdapter {

    private List<HiveVisitOperation> hiveVisitOperations;
    private Activity activity;
    private HiveVisitOperationEditorListener hiveVisitOperationEditorListener;

    public ActivitiesEditorsAdapter(Activity activity, List<HiveVisitOperation> hiveVisitOperations, HiveVisitOperationEditorListener hiveVisitOperationEditorListener) {
        this.activity = activity;
        this.hiveVisitOperations = hiveVisitOperations;
        this.hiveVisitOperationEditorListener = hiveVisitOperationEditorListener;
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
        // The position doubles as the id, so an operation's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call builds a fresh editor for the operation at that
        // position, so nothing carries over from a row shown earlier.
        HiveVIsitOperationEditor hiveVIsitOperationEditor = HiveVisitOperationEditorFactory.getHiveVIsitOperationEditor(activity, hiveVisitOperations.get(position), false);
        hiveVIsitOperationEditor.setHiveVisitOperationEditorListener(hiveVisitOperationEditorListener);
        return hiveVIsitOperationEditor.getView();
    }
}
