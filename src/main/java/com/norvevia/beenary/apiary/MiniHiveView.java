/*
 * Draws a small picture of a hive from its last visit: a top piece, one MiniHiveBodyLayout per
 * body, and a pedestal, each given a background by the days left until the next planned visit.
 * setHive stores the hive and calls reload, which removes all children and rebuilds them in
 * displayFrames, so repeated calls never stack duplicates. The context must be an Activity, since
 * both fixed pieces are inflated from its layout inflater.
 */
package com.norvevia.beenary.apiary;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;

import java.util.Calendar;

public class MiniHiveView extends LinearLayout {
    public MiniHiveView(Context context) {
        super(context);
    }

    public MiniHiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniHiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View draggingFrameText = null;
    private Frame draggingFrame = null;
    private Hive hive;
    private View draggingView = null;
    private int currentPosition = 0;
    public static float MULTIPLIER = 1.5f;

    /**
     * 20 dp in pixels, e.g. 40 at density 2; passed to each body layout as its pixel width.
     */
    private int getComputedWidth() {
        float density = getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (density * 20.0f);
    }

    /**
     * Requires hive to be set; setHive does that before calling reload.
     */
    private void displayFrames() {
        float density = getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        int frameWidth = (int) (hive.type.getBodyWidth() * 100/450f * density);

        frameWidth = (frameWidth / 3) * 2;

        int podHeight = (int) (density * 11);

        View pedestal = ((Activity) getContext()).getLayoutInflater()
                .inflate(R.layout.mini_hive_bottom, null);


        ViewGroup.LayoutParams linearLayoutParams = pedestal.getLayoutParams();
        // days until the next planned visit; without one the hive counts as not urgent
        int daysLeft = 1000;
        if (hive.getLastVisit() != null && hive.getLastVisit().nextVisit != null) {
            // Milliseconds become whole days, truncated toward zero, plus one: a visit 36 hours
            // ahead gives 1 + 1 = 2, while one 36 hours past gives -1 + 1 = 0, which falls under
            // 2.
            daysLeft = (int) ((hive.getLastVisit().nextVisit.getTime() -
                    Calendar.getInstance().getTimeInMillis()) / 1000 / 3600 / 24) + 1;
        }

        if (daysLeft < 2) {
            pedestal.setBackgroundResource(R.drawable.stup__picioare_rosu);
        } else if (daysLeft < 8) {
            pedestal.setBackgroundResource(R.drawable.stup__picioare_galben);
        } else {
            pedestal.setBackgroundResource(R.drawable.stup__picioare_verde);
        }
        // Inflating with a null parent normally leaves no layout params, so new ones of the
        // computed width and 11 dp height are made.
        if (linearLayoutParams == null) {

            linearLayoutParams = new LinearLayout.LayoutParams(frameWidth,
                    podHeight);
        } else {
            linearLayoutParams.width = frameWidth;
        }
        ((LayoutParams) linearLayoutParams).setMargins(0, 0, 0, (int) (2 * density));


        pedestal.setLayoutParams(linearLayoutParams);

        // The pedestal is added first and every later view goes in at index 0, so the final child
        // order is top, bodies from last to first, pedestal.
        addView(pedestal);

        if (hive.getLastVisit() != null) {
            for (HiveBody hiveBody : hive.getLastVisit().bodies) {
                MiniHiveBodyLayout hiveBodyLayout = new MiniHiveBodyLayout(getContext());
                // indexOf returns the first equal element, so bodies that compare equal get the
                // same index.
                hiveBodyLayout.initialize(hiveBody,
                        hive.type.getBodyWidth() , getComputedWidth(), hive.id,
                        hive.getLastVisit().bodies.indexOf(hiveBody), false, daysLeft);


                addView(hiveBodyLayout, 0);
            }
        }

        View hiveTop = ((Activity) getContext())
                .getLayoutInflater().inflate(R.layout.mini_hive_top, null);
        if (daysLeft < 2) {
            hiveTop.setBackgroundResource(R.drawable.stup__capac_rosu);
        } else if (daysLeft < 8) {
            hiveTop.setBackgroundResource(R.drawable.stup__capac_galben);
        } else {
            hiveTop.setBackgroundResource(R.drawable.stup__capac_verde);
        }

        {
            linearLayoutParams = hiveTop.getLayoutParams();
            if (linearLayoutParams == null) {
                linearLayoutParams = new LinearLayout.LayoutParams(frameWidth, (int) (density * 7));
            } else {
                linearLayoutParams.width = frameWidth;
            }
            ((LayoutParams) linearLayoutParams).setMargins(0, 0, 0, (int) (2 * density));
            hiveTop.setLayoutParams(linearLayoutParams);
        }
        addView(hiveTop, 0);
    }

    public void setHive(Hive hive) {
        this.hive = hive;
        reload();
    }

    public void reload() {
        this.removeAllViews();
        displayFrames();
    }
}
