/*
 * Stacks one HiveBodyEditorLayout row for each body in the hive's last visit, with taps turned
 * off, so it works as a display. Rows are sized from three fifths of the screen width. setHive
 * must come before measuring, since onMeasure walks the same bodies, and reload clears the rows
 * and builds them again.
 */
package com.norvevia.beenary.hive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;

public class HiveFrameEditor extends LinearLayout {

    private Hive hive;
    public static float MULTIPLIER = 1.5f;
    private View draggingFrameText = null;
    private Frame draggingFrame = null;
    private View draggingView = null;
    private int currentPosition = 0;


    public HiveFrameEditor(Context context) {
        super(context);
    }

    public HiveFrameEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiveFrameEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHive(Hive hive) {
        this.hive = hive;
        displayFrames();
    }

    public void reload() {
        removeAllViews();
        displayFrames();
    }

    private int getComputedWidth() {
        // Divides before multiplying, so the remainder is lost: 1080 px gives 216 * 3 = 648, and
        // so does 1082.
        return (getContext().getResources().getDisplayMetrics().widthPixels) / 5 * 3;
    }

    private void displayFrames() {
        for (HiveBody hiveBody : hive.getLastVisit().bodies) {
            HiveBodyEditorLayout hiveBodyEditorLayout = new HiveBodyEditorLayout(getContext());
            // The body index is looked up by indexOf, so it matches the body's position in the
            // visit's list.
            hiveBodyEditorLayout.initialize(hiveBody, hive.type.getBodyWidth(), getComputedWidth(), hive.id, hive.getLastVisit().bodies.indexOf(hiveBody), false);
            // Inserting at index 0 puts each later body above the earlier ones, so the last body
            // in the list is drawn on top.
            addView(hiveBodyEditorLayout, 0);
        }

        // An empty listener makes the view clickable, so it takes taps and does nothing with them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int margins = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160.0f * 32);
        int parentWidth = getComputedWidth() - margins;

        // Height starts at one 32dp margin and adds each body's height at computedWidth / 450
        // pixels per unit. Example: 648 px wide, scale 3.0 and two bodies of height 230 give 96 +
        // 331 + 331 = 758.
        int bodiesHeight = margins;
        for (HiveBody hiveBody : hive.getLastVisit().bodies) {
            bodiesHeight += (int) (hiveBody.hiveBodyType.getBodyHeight() * (getComputedWidth() / 450.0f));
        }

        setMeasuredDimension(parentWidth, bodiesHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
