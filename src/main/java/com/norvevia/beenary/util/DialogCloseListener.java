/*
 * Single-method callback interface that is handed the DialogInterface of a dialog being closed.
 */
package com.norvevia.beenary.util;

import android.content.DialogInterface;

public interface DialogCloseListener {
    public abstract void handleDialogClose(DialogInterface dialog);
}
