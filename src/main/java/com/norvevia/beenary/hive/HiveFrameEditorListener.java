/*
 * Callback for refreshing after a frame edit, given the visit and a suggested action.
 */
package com.norvevia.beenary.hive;

import com.norvevia.beenary.model.HiveVisit;

public interface HiveFrameEditorListener {
    enum SUGGESTED_ACTION {
        OPEN_LAST_BODY_EDIT
    }

    void refresh(SUGGESTED_ACTION suggestedAction, HiveVisit hiveVisit);
}
