/*
 * Extends the visit operation with a float quantity, which copyFrom and getACopy carry over
 * alongside the performed flag.
 */
package com.norvevia.beenary.model.operations;

import androidx.annotation.NonNull;

public class HiveVisitOperationWithQuantity extends HiveVisitOperation {
    public float quantity;

    /**
     * Starts from the base defaults and then replaces the type, so only the uuid stays at
     * STANDARD.
     */
    public HiveVisitOperationWithQuantity(String operationName, boolean performed, float quantity, TYPE type) {
        super(operationName, performed);
        this.quantity = quantity;
        this.type = type;
    }

    public HiveVisitOperationWithQuantity(String operationName, boolean performed, float quantity, TYPE type, UUID_TYPE uuidType) {
        super(operationName, performed, type, uuidType);
        this.quantity = quantity;
    }

    @Override
    public void copyFrom(HiveVisitOperation source) {
        super.copyFrom(source);
        // The quantity is copied only when the source also carries one; any other source changes
        // just the performed flag.
        if (source instanceof HiveVisitOperationWithQuantity) {
            this.quantity = ((HiveVisitOperationWithQuantity) source).quantity;
        }
    }

    @Override
    @NonNull
    public HiveVisitOperation getACopy() {
        // The copy keeps this entry's type and uuid.
        return new HiveVisitOperationWithQuantity(operationName, performed, quantity, type, uuid);
    }
}
