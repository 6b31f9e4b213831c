package com.norvevia.beenary.hivedetails.tabs.structure.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveVisit;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Draws every visit that has bodies side by side, left to right in visit order, into one PNG.
 */
public class HiveChartExporter {

    private static boolean EXPORTING_FLAG = false;

    /**
     * Runs on a background thread. Calls made while an export is running are dropped, not queued.
     */
    public static synchronized void export(Hive hive, Activity activity) {

        // only one export at a time
        if (!EXPORTING_FLAG) {
            EXPORTING_FLAG = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        exportToChart(hive, activity);
                    } finally {
                        EXPORTING_FLAG = false;
                    }
                }
            };
            thread.start();
        }
    }

    private static void exportToChart(Hive hive, Activity activity) {

        // CustomRecyclerView which will be "screenshot" for each visit
        CustomRecyclerView hiveDetails = new CustomRecyclerView(activity);
        hiveDetails.setLayoutParams(new RecyclerView.LayoutParams(500, 1000));
        hiveDetails.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        hiveDetails.setDrawingCacheEnabled(true);

        List<Bitmap> bitmaps = new LinkedList<>();

        // determine the hive body bitmap dimension standards

        float screenDensityRatio = (float)activity.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        // Converts 16 dp to pixels. At densityDpi 480 that is 16 * 3 = 48 px. It is used between
        // bodies and between visit columns.
        int margin16Pixels = (int)(16 * screenDensityRatio);

        // screen width minus margins is the space available to draw the hive body bitmap
        float spaceAvailableForHiveBodyWidth = activity.getResources().getDisplayMetrics().widthPixels - 64;

        // pick the dimensions needed to show each hive body
        int hiveBodyLayoutDesiredWidthInPixels = (int)(hive.type.getBodyWidth() * (spaceAvailableForHiveBodyWidth / 450f) + 0.5f + 64f);

        // determine the maximum bitmap dimensions we need for all visits for this hive
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        // Width is the sum of the columns and height is the tallest visit. With 3 visits of 1080
        // px and a 48 px margin, the width is 3 * 1128 = 3384 px.
        for (HiveVisit hiveVisit : hive.visits) {
            // A visit without bodies has nothing to draw and gets no column.
            if (hiveVisit.bodies == null || hiveVisit.bodies.isEmpty()) continue;

            bitmapWidth +=  hiveBodyLayoutDesiredWidthInPixels;
            bitmapWidth += margin16Pixels;

            int hiveBodyLayoutHeightInPixels = 0;
            for (HiveBody hiveBody : hiveVisit.bodies) {

                // Scales each body's height by the same pixels-per-unit ratio used for the width,
                // then adds one margin per body.
                hiveBodyLayoutHeightInPixels += (int) ((hiveBodyLayoutDesiredWidthInPixels/(hive.type.getBodyWidth() * 1f)) * hiveBody.hiveBodyType.getBodyHeight());
                hiveBodyLayoutHeightInPixels += margin16Pixels;
            }
            if (hiveBodyLayoutHeightInPixels > bitmapHeight) {
                bitmapHeight = hiveBodyLayoutHeightInPixels;
            }
        }

        // No visit has a body, so there is nothing to draw.
        if (bitmapHeight == 0) return;

        // The canvas is not filled, so margin columns stay transparent. Only the per-visit
        // screenshots have a white background.
        Bitmap chartBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chartBitmap);

        Paint paint = new Paint();

        int currentWidth = 0;
        // Draw each visit next to the previous one
        for (HiveVisit hiveVisit : hive.visits) {
            if (hiveVisit.bodies == null || hiveVisit.bodies.isEmpty()) continue;

            hiveDetails.getLayoutParams().width = hiveBodyLayoutDesiredWidthInPixels;

            hiveDetails.setAdapter(new BitmapHiveEditorsAdapter(activity, hive, hiveVisit));
            // Each screenshot is bitmapHeight tall and drawn at y = 0, so all columns share one
            // bottom line.
            canvas.drawBitmap(getRecyclerViewScreenshot(hiveDetails, bitmapHeight), currentWidth, 0f, paint);

            // Must advance by the same amount added to bitmapWidth per visit, or the last column
            // would not fit.
            currentWidth += hiveBodyLayoutDesiredWidthInPixels;
            currentWidth += margin16Pixels;
        }

        // Export as PNG
        try (FileOutputStream fileOutputStream = new FileOutputStream("/sdcard/Pictures/hive-" + hive.id + ".png")) {
            // PNG is lossless; the quality argument is ignored for it.
            chartBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds one holder for every position and stacks the rows from the bottom up. Position 0
     * ends up on top. Expects at least one item.
     */
    private static Bitmap getRecyclerViewScreenshot(RecyclerView recycler, int desiredBitmapHeight) {

        Bitmap bitmap;
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder ;

        int itemCount = adapter.getItemCount();
        int y = 0;

        // Get last item from the recycler
        holder = adapter.createViewHolder(recycler, 0);
        adapter.onBindViewHolder(holder, itemCount-1);
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // Layout is needed before the drawing cache is built. The bitmap width comes from this
        // item's measured width.
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

        // Create a bitmap large enough to include the recycler
        bitmap = Bitmap.createBitmap(holder.itemView.getMeasuredWidth(),
                desiredBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows above the rows when they total less than desiredBitmapHeight.
        canvas.drawColor(Color.WHITE);

        // Draw the last item at the bottom
        Paint paint = new Paint();
        y += holder.itemView.getMeasuredHeight();
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        canvas.drawBitmap(holder.itemView.getDrawingCache(),
                0f, desiredBitmapHeight - y, paint);
        holder.itemView.setDrawingCacheEnabled(false);
        holder.itemView.destroyDrawingCache();

        // Go ahead and draw all the other items above it
        for (int i = itemCount-2; i >= 0; i--) {
            adapter.onBindViewHolder(holder, i);
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();

            y += holder.itemView.getMeasuredHeight();
            // Each row is placed above the previous one. With height 2000 and rows of 600 and 500
            // px, their tops are at 1400 and 900.
            canvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, desiredBitmapHeight - y, paint);
            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
        }

        return bitmap;
    }

    private static byte[] generateGIF(List<Bitmap> bitmaps) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        for (Bitmap frame : bitmaps) {
            encoder.addFrame(frame);
        }
        encoder.finish();
        return bos.toByteArray();
    }

}
