/*
 * Callback that editors invoke with the operation after each recorded change.
 */
package com.norvevia.beenary.visit;

import com.norvevia.beenary.model.operations.HiveVisitOperation;

public interface HiveVisitOperationEditorListener {
    public abstract void operationExecuted(HiveVisitOperation hiveVisitOperation);
}
