/*
 * Shared base for the visit operation row editors. It holds the activity, the operation being
 * edited, the layout id and the read-only flag, and relays changes to one optional listener.
 * Subclasses build their row in getView by calling inflateView, change the held operation
 * directly, and call operationExecuted after each change.
 */
package com.norvevia.beenary.visit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.norvevia.beenary.model.operations.HiveVisitOperation;

public abstract class HiveVIsitOperationEditor {
    protected HiveVisitOperation hiveVisitOperation;

    protected boolean readOnly;
    protected Activity nHiveActivity;

    private int viewLayoutId;

    private HiveVisitOperationEditorListener hiveVisitOperationEditorListener;

    public HiveVIsitOperationEditor(Activity nHiveActivity,
                                    HiveVisitOperation hiveVisitOperation, int viewLayoutId, boolean readOnly) {
        this.nHiveActivity = nHiveActivity;
        this.hiveVisitOperation = hiveVisitOperation;
        this.viewLayoutId = viewLayoutId;
        this.readOnly = readOnly;
    }

    public abstract View getView();

    protected View inflateView() {
        LayoutInflater layoutInflater = nHiveActivity.getLayoutInflater();
        // With a null parent the view comes back unattached, and its root layout parameters from
        // XML are not applied; the caller places it.
        return layoutInflater.inflate(viewLayoutId, null);
    }

    public void setReadOnly(boolean readOnly) {
        // Only stores the flag and calls readOnlyStateChanged. The shown editors leave that method
        // empty, so rows already built keep their enabled state until getView runs again.
        this.readOnly = readOnly;
        setReadOnlyState();
    }

    protected void setReadOnlyState() {
        readOnlyStateChanged();
    }

    public abstract void readOnlyStateChanged();

    public HiveVisitOperation getUpdatedHiveVisitOperation() {
        // Returns the same instance passed to the constructor, which the editors modify in place.
        return hiveVisitOperation;
    }

    public void operationExecuted() {
        // Changes made before a listener is set are kept in the operation but never reported.
        if (hiveVisitOperationEditorListener != null) {
            hiveVisitOperationEditorListener.operationExecuted(getUpdatedHiveVisitOperation());
        }
    }

    public void setHiveVisitOperationEditorListener(HiveVisitOperationEditorListener hiveVisitOperationEditorListener) {
        this.hiveVisitOperationEditorListener = hiveVisitOperationEditorListener;
    }
}
