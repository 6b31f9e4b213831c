/*
 * Extends the visit operation with a free-text field, which copyFrom and getACopy carry over
 * alongside the performed flag.
 */
package com.norvevia.beenary.model.operations;

import androidx.annotation.NonNull;

public class HiveVisitOperationWithText extends HiveVisitOperation {
    public String text;

    /**
     * Keeps the base default STANDARD uuid and then sets the type to WITH_TEXT.
     */
    public HiveVisitOperationWithText(String operationName, boolean performed, String text) {
        super(operationName, performed);
        this.text = text;
        this.type = TYPE.WITH_TEXT;
    }

    public HiveVisitOperationWithText(String operationName, boolean performed, String text,
                                      TYPE type, UUID_TYPE uuidType) {
        super(operationName, performed, type, uuidType);
        this.text = text;
    }

    @Override
    public void copyFrom(HiveVisitOperation source) {
        super.copyFrom(source);
        // The text is taken only from another text entry; any other source updates just the
        // performed flag.
        if (source instanceof HiveVisitOperationWithText) {
            this.text = ((HiveVisitOperationWithText) source).text;
        }
    }

    @Override
    @NonNull
    public HiveVisitOperation getACopy() {
        // The copy keeps this entry's type and uuid.
        return new HiveVisitOperationWithText(operationName, performed, text, type, uuid);
    }
}
