// Stand-in for MPAndroidChart 2.x (not served by any registry): a view that keeps the LineData it
// is given and draws each data set as a simple line scaled to the view. Axes and legend only keep
// their settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws in a fixed 16 dp inset and never zooms or pans, whereas MPAndroidChart 2.x sizes its
 * content area from its axis labels and legend and lets the user scale and drag the chart.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private boolean drawBorders = false;
    private boolean touchEnabled = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    /**
     * The flag is only stored and this stub handles no touch events, unlike MPAndroidChart 2.x,
     * where touch enables dragging, scaling and highlighting of values.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setGridBackgroundColor(int gridBackgroundColor) {
        this.gridBackgroundColor = gridBackgroundColor;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float pad = 16 * density;
        float left = pad;
        float top = pad;
        float right = getWidth() - pad;
        float bottom = getHeight() - pad;
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setTextSize(9 * density);
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - 4 * density, paint);
        }
        if (data == null) {
            return;
        }

        // Value range over all sets, and the x slots from the labels (or the largest x index).
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int slots = data.getXVals() != null ? data.getXVals().size() : 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        if (min > max) {
            return;
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float stepX = slots > 1 ? (right - left) / (slots - 1) : 0;
        // The y range runs only from the smallest to the largest value, so the lowest point sits
        // on the bottom edge, whereas the y axis of MPAndroidChart 2.x starts at zero by default.
        float scaleY = (bottom - top) / (max - min);

        paint.setTextAlign(Paint.Align.CENTER);
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < entries.size(); i++) {
                float x = left + entries.get(i).getXIndex() * stepX;
                float y = bottom - (entries.get(i).getVal() - min) * scaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    float midX = (prevX + x) / 2;
                    path.cubicTo(midX, prevY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                float x = left + e.getXIndex() * stepX;
                float y = bottom - (e.getVal() - min) * scaleY;
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, set.getCircleSize() * density / 2, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getVal(), e, s, viewPortHandler)
                            : String.valueOf(e.getVal());
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(text, x, y - 4 * density, paint);
                }
            }
        }
    }
}
