/*
 * Subclass of the androidx CardView that only forwards its XML constructor and onMeasure to
 * CardView, so it lays out exactly like a plain card.
 */
package com.norvevia.beenary.apiary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class HiveCardView extends CardView {
    public HiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
