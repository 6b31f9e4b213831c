/*
 * Draws a single hive body as a padded block whose size follows the body's dimensions and whose
 * background follows how many days remain until the next visit. initialize stores its arguments,
 * picks the background and sets layout parameters and padding. reload clears children and replays
 * initialize with the stored values, so initialize must run before reload.
 */
package com.norvevia.beenary.apiary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.HiveBody;

public class MiniHiveBodyLayout extends LinearLayout {

    private int hiveId;
    private int hiveBodyIndex;
    private HiveBody hiveBody;
    private int bodyWidth;
    private int bodyWidthInPixels;
    private boolean listenToClick;
    private int daysLeft;

    public MiniHiveBodyLayout(Context context) {
        super(context);
    }

    public MiniHiveBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniHiveBodyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void initialize(HiveBody hiveBody, int bodyWidth, int bodyWidthInPixels, int hiveId,
                           int hiveBodyIndex, boolean listenToClick, int daysLeft) {
        this.hiveId = hiveId;
        this.hiveBodyIndex = hiveBodyIndex;
        this.hiveBody = hiveBody;
        this.bodyWidth = bodyWidth;
        this.bodyWidthInPixels = bodyWidthInPixels;
        this.listenToClick = listenToClick;
        this.daysLeft = daysLeft;

        // Under 2 days picks the first drawable, 2 to 7 the second, 8 or more the third;
        // MiniHiveView uses the same thresholds for the pedestal and top.
        if (daysLeft < 2) {
            setBackgroundResource(R.drawable.stup__corp_cu_gaura_rosu);
        } else if (daysLeft < 8) {
            setBackgroundResource(R.drawable.stup__corp_cu_gaura_galben);
        } else {
            setBackgroundResource(R.drawable.stup__corp_cu_gaura_verde);
        }

        float density = getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        // densityDpi / 160 gives pixels per dp. The width is then cut to two thirds after integer
        // division: bodyWidth 450 at density 2 gives 200, then 200 / 3 = 66, times 2 = 132 pixels.
        int frameWidth = (int) (bodyWidth  * 100/450f * density);

        frameWidth = (frameWidth / 3) * 2;

        // height keeps the body's aspect ratio at the scaled width
        ViewGroup.LayoutParams linearLayoutParams = getLayoutParams();
        // A first call finds no params, as MiniHiveView initializes before adding the view, so new
        // ones are created; the margin cast below needs them to be LinearLayout params.
        if (linearLayoutParams == null) {
            linearLayoutParams = new LinearLayout.LayoutParams(frameWidth,
                    (int) (((float) frameWidth / bodyWidth) * (float) hiveBody.hiveBodyType.getBodyHeight()));
        } else {
            linearLayoutParams.width = frameWidth;
            linearLayoutParams.height = (int) (((float) frameWidth / bodyWidth) * (float) hiveBody.hiveBodyType.getBodyHeight());
        }
        ((LayoutParams) linearLayoutParams).setMargins(0, 0, 0, (int) (2 * density));

        final int imageWidthPadding = (int) (3 * density);
        final int imageWidthPaddingLeft = (int) (5 * density);
        setPadding(imageWidthPaddingLeft, imageWidthPadding, imageWidthPadding, imageWidthPadding);


        setLayoutParams(linearLayoutParams);

    }

    public void reload() {
        removeAllViews();
        initialize(hiveBody, bodyWidth, bodyWidthInPixels, hiveId, hiveBodyIndex, listenToClick, daysLeft);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
