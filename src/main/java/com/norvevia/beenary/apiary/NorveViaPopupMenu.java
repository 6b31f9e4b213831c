/*
 * PopupMenu subclass whose three constructors hand their arguments unchanged to the androidx
 * PopupMenu, so it behaves exactly as that class; context and anchor are annotated non-null, and
 * the longest form also takes a style attribute and style resource.
 */
package com.norvevia.beenary.apiary;

import android.content.Context;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.PopupMenu;

public class NorveViaPopupMenu extends PopupMenu {

    public NorveViaPopupMenu(@NonNull Context context, @NonNull View anchor) {
        super(context, anchor);
    }

    public NorveViaPopupMenu(@NonNull Context context, @NonNull View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    public NorveViaPopupMenu(@NonNull Context context, @NonNull View anchor, int gravity, @AttrRes int popupStyleAttr, @StyleRes int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);

    }
}
