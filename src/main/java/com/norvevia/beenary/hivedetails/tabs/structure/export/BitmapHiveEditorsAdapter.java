/*
 * Shows the bodies of one hive visit as rows of a vertical list, each row holding a body editor
 * layout and the visit's date. Rows run in reverse body order, so position 0 shows the last body.
 * Each row's editor gets the hive's body width both as a unit count and as pixels from
 * HiveEditorActivity.
 */
package com.norvevia.beenary.hivedetails.tabs.structure.export;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hive.HiveBodyEditorLayout;
import com.norvevia.beenary.hive.HiveEditorActivity;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveVisit;

import java.text.SimpleDateFormat;

public class BitmapHiveEditorsAdapter extends RecyclerView.Adapter<BitmapHiveEditorsAdapter.HiveBodyViewHolder> {

    /**
     * One formatter per adapter, giving day-month-year; every row prints the same visit date.
     */
    private SimpleDateFormat visitDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    public static class HiveBodyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Index into hiveVisit.bodies, which differs from the adapter position because rows are
         * reversed.
         */
        private int hiveBodyIndex;
        private HiveBody hiveBody;
        private TextView txtDate;
        private HiveBodyEditorLayout hiveFrameEditor;

        HiveBodyViewHolder(View view) {
            super(view);

            txtDate = view.findViewById(R.id.txt_date);
            hiveFrameEditor = view.findViewById(R.id.hiveBodyLayout);
        }
    }

    private HiveVisit hiveVisit;
    private int hiveId;
    private int bodyWidth;



    /**
     * The hive id and body width are read once here; the visit is held by reference, so its bodies
     * are read at bind time.
     */
    public BitmapHiveEditorsAdapter(Activity activity, Hive hive, HiveVisit hiveVisit) {
        this.activity = activity;
        this.hiveId = hive.id;
        this.hiveVisit = hiveVisit;
        this.bodyWidth = hive.type.getBodyWidth();
    }

    private Activity activity;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public BitmapHiveEditorsAdapter.HiveBodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View hiveFrameItem = inflater.inflate(R.layout.bitmap_hive_body_editor_item, parent, false);

        // Return a new holder instance
        return new BitmapHiveEditorsAdapter.HiveBodyViewHolder(hiveFrameItem);
    }

    @Override
    public void onBindViewHolder(BitmapHiveEditorsAdapter.HiveBodyViewHolder viewHolder, int position) {

        // Maps position to body index from the end: with 3 bodies, position 0 gives index 2 and
        // position 2 gives index 0.
        viewHolder.hiveBodyIndex = hiveVisit.bodies.size() - (position) - 1;
        viewHolder.hiveBody = hiveVisit.bodies.get(viewHolder.hiveBodyIndex);
        viewHolder.hiveFrameEditor.initialize(viewHolder.hiveBody, bodyWidth,
                (int) HiveEditorActivity.getBodyWidthInPixels(activity, bodyWidth), hiveId,
                viewHolder.hiveBodyIndex, false);
        viewHolder.txtDate.setText(visitDateFormat.format(hiveVisit.date));
    }

    @Override
    public int getItemCount() {
        // Null bodies count as an empty list, so onBindViewHolder is never reached through the
        // list in that case.
        return hiveVisit.bodies != null ? hiveVisit.bodies.size() : 0;
    }

}
