/*
 * Feeds a ListView with one editor view for each hive-visit operation in a list that it holds by
 * reference. Each getView call asks the editor factory for a new editor bound to the operation at
 * that position. It then attaches the one shared listener, so every edit is reported back to the
 * creator of the adapter, and returns the editor's view.
 */
package com.norvevia.beenary.nhive.nvisits;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.visit.HiveVIsitOperationEditor;
import com.norvevia.beenary.visit.HiveVisitOperationEditorFactory;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

import java.util.List;

public class ActivitiesEditorsAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Used as given, not copied, so the list must not change while the list view shows it unless
     * the adapter is notified.
     */
    private List<HiveVisitOperation> hiveVisitOperations;
    private HiveVisitOperationEditorListener hiveVisitOperationEditorListener;

    public ActivitiesEditorsAdapter(Activity activity, List<HiveVisitOperation> hiveVisitOperations, HiveVisitOperationEditorListener hiveVisitOperationEditorListener) {
        super();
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
        // The position serves as the ID, so IDs move with the items if the list is reordered.
        return position;
    }

    /**
     * oldView is ignored, so each call builds a fresh editor and no recycled view keeps state from
     * another operation.
     */
    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        HiveVIsitOperationEditor hiveVIsitOperationEditor = HiveVisitOperationEditorFactory.getHiveVIsitOperationEditor(activity, hiveVisitOperations.get(position), false);
        hiveVIsitOperationEditor.setHiveVisitOperationEditorListener(hiveVisitOperationEditorListener);
        return hiveVIsitOperationEditor.getView();
    }

}
