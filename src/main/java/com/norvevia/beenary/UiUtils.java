package com.norvevia.beenary;

import android.content.Context;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;

public class UiUtils {

    /**
     * Inflates the menu into a popup at the anchor, sets the listener and shows it.
     */
    public static PopupMenu createPopupMenu(Context context, View anchor, @MenuRes int menuRes,
                                            PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
        return popupMenu;
    }
}
