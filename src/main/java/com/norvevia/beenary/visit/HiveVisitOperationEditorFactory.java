/*
 * Picks the editor class and layout for an operation from its type, so callers get a ready editor
 * without knowing the subclasses.
 */
package com.norvevia.beenary.visit;

import android.app.Activity;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.operations.HiveVisitOperation;

public class HiveVisitOperationEditorFactory {
    public static HiveVIsitOperationEditor getHiveVIsitOperationEditor(Activity nHiveActivity, HiveVisitOperation hiveVisitOperation, boolean readOnly){
        // A null type makes this enum switch throw NullPointerException, and any type not listed
        // falls through to the default checkbox editor.
        switch (hiveVisitOperation.type) {
            case CUSTOM_WITH_QUANTITY:
                return new CustomQuantityVisitOperationEditor(nHiveActivity, hiveVisitOperation, R.layout.visit_operation_custom_with_quantity, readOnly);
            case WITH_QUANTITY:
                return new QuantityVisitOperationEditor(nHiveActivity, hiveVisitOperation, R.layout.visit_operation_with_quantity, readOnly);
            case WITH_INTEGER_QUANTITY:
                return new IntegerQuantityVisitOperationEditor(nHiveActivity, hiveVisitOperation, R.layout.visit_operation_with_integer_quantity, readOnly);
            case WITH_TEXT:
                return new CustomVisitOperationEditor(nHiveActivity, hiveVisitOperation, R.layout.visit_operation_custom, readOnly);
            // Shares CustomVisitOperationEditor with WITH_TEXT; only the inflated layout differs.
            case CUSTOM_MIHAI:
                return new CustomVisitOperationEditor(nHiveActivity, hiveVisitOperation, R.layout.visit_operation_custom_mihai, readOnly);
            default:
                    return new DefaultVisitOperationEditor(nHiveActivity, hiveVisitOperation, R.layout.visit_operation_default, readOnly);
        }
    }
}
