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
 * Renders each visit of a hive that has bodies as one frame and writes the frames, in visit order,
 * as an animated GIF.
 */
public class HiveAnimatedGifExporter {

    private static boolean EXPORTING_FLAG = false;

    /**
     * Runs on a background thread. Calls made while an export is running return without doing
     * anything; they are not queued.
     */
    public static synchronized void export(Hive hive, Activity activity) {

        // only one export at a time
        if (!EXPORTING_FLAG) {
            EXPORTING_FLAG = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        exportToAnimatedGif(hive, activity);
                    } finally {
                        EXPORTING_FLAG = false;
                    }
                }
            };
            thread.start();
        }
    }

    private static void exportToAnimatedGif(Hive hive, Activity activity) {

        // CustomRecyclerView which will be "screenshot" to generate the GIF frames
        CustomRecyclerView hiveDetails = new CustomRecyclerView(activity);
        // Only a starting size. The width is replaced for every visit, and the screenshot measures
        // each item itself.
        hiveDetails.setLayoutParams(new RecyclerView.LayoutParams(500, 1000));
        hiveDetails.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        hiveDetails.setDrawingCacheEnabled(true);

        // the recycler will be screenshot and those screenshots added to this list
        List<Bitmap> bitmaps = new LinkedList<>();

        // determine the hive body bitmap dimension standards

        float screenDensityRatio = (float)activity.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        // Converts dp to pixels. For example, densityDpi 480 / 160 = 3, so the margin is 48 px.
        int margin16Pixels = (int)(16 * screenDensityRatio);

        // screen width minus margins is the space available to draw the hive body bitmap
        float spaceAvailableForHiveBodyWidth = activity.getResources().getDisplayMetrics().widthPixels - 64;

        // pick the dimensions needed to show each hive body
        int hiveBodyLayoutDesiredWidthInPixels = (int)(hive.type.getBodyWidth() * (spaceAvailableForHiveBodyWidth / 450f) + 0.5f + 64f);

        // determine the maximum bitmap height we need for all visits for this hive
        int maxVisitBitmapHeight = 0;
        // Worked example for the width above: widthPixels 1080 leaves 1016 px. A body width of 450
        // gives (int)(450 * 1016 / 450 + 0.5 + 64) = 1080 px.
        for (HiveVisit hiveVisit : hive.visits) {
            // A visit without bodies has nothing to draw and gets no frame.
            if (hiveVisit.bodies == null || hiveVisit.bodies.isEmpty()) continue;

            int hiveBodyLayoutHeightInPixels = 0;
            for (HiveBody hiveBody : hiveVisit.bodies) {

                // Height uses the same pixels-per-unit ratio as width. At 1080 px for width 450
                // that is 2.4, so a body height of 240 becomes 576 px.
                hiveBodyLayoutHeightInPixels += (int) ((hiveBodyLayoutDesiredWidthInPixels/(hive.type.getBodyWidth() * 1f)) * hiveBody.hiveBodyType.getBodyHeight());
                hiveBodyLayoutHeightInPixels += margin16Pixels;
            }
            // Every frame uses the tallest visit's height so all GIF frames are the same size.
            if (hiveBodyLayoutHeightInPixels > maxVisitBitmapHeight) {
                maxVisitBitmapHeight = hiveBodyLayoutHeightInPixels;
            }
        }

        // No visit has a body, so there is no frame to write.
        if (maxVisitBitmapHeight == 0) return;

        // Generate GIF frames
        for (HiveVisit hiveVisit : hive.visits) {
            if (hiveVisit.bodies == null || hiveVisit.bodies.isEmpty()) continue;

            hiveDetails.getLayoutParams().width = hiveBodyLayoutDesiredWidthInPixels;

            // A new adapter per visit. The screenshot binds rows directly and bypasses the layout
            // manager.
            hiveDetails.setAdapter(new BitmapHiveEditorsAdapter(activity, hive, hiveVisit));
            bitmaps.add(getRecyclerViewScreenshot(hiveDetails, maxVisitBitmapHeight));
        }

        // Export GIF
        // No append flag, so this replaces any earlier export for the same hive id.
        try (FileOutputStream fileOutputStream = new FileOutputStream("/sdcard/Pictures/hive-" + hive.id + ".gif")) {
            fileOutputStream.write(generateGIF(bitmaps));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds one holder for every position and stacks the rows from the bottom up. The last
     * position lands at the bottom and position 0 on top. Expects at least one item.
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
        // Layout must happen before the drawing cache is built, or the cache would have no size.
        // The bitmap width is taken from this item.
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

        // Create a bitmap large enough to include the recycler
        bitmap = Bitmap.createBitmap(holder.itemView.getMeasuredWidth(),
                desiredBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White shows above the stack when the rows are shorter than desiredBitmapHeight.
        canvas.drawColor(Color.WHITE);

        // Draw the last item at the bottom
        Paint paint = new Paint();
        y += holder.itemView.getMeasuredHeight();
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        // Rows are bottom-aligned. For example, height 2000 with a 600 px row puts its top at
        // 1400.
        canvas.drawBitmap(holder.itemView.getDrawingCache(),
                0f, desiredBitmapHeight - y, paint);
        // The cache is dropped after each draw so the next bind builds a fresh one for its own
        // content.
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
            canvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, desiredBitmapHeight - y, paint);
            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
        }

        return bitmap;
    }

    private static byte[] generateGIF(List<Bitmap> bitmaps) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Frames are encoded in list order, which is the order of hive.visits.
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        for (Bitmap frame : bitmaps) {
            encoder.addFrame(frame);
        }
        encoder.finish();
        return bos.toByteArray();
    }

}
