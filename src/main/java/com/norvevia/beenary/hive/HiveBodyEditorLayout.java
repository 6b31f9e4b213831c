/*
 * Draws one hive body as a horizontal row of frame views. The row height comes from the body
 * type's height, scaled by bodyWidthInPixels / bodyWidth. Each frame's width comes from
 * frame.width, and its icons are the union of types and bulkTypes, sorted by frameTypesOrder. When
 * listenToClick is set, tapping a frame calls toggleEditMode, which changes the temporary flags on
 * the body's frames, rebuilds the whole row through reload, and then notifies the listener.
 * initialize must run before measuring or reloading, because both use the state it stores.
 */
package com.norvevia.beenary.hive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.nhive.NHiveActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class HiveBodyEditorLayout extends LinearLayout {

    private HiveBody hiveBody;
    /**
     * Body width in model units; together with bodyWidthInPixels it gives the units-to-pixels
     * scale for heights and frame widths.
     */
    private int bodyWidth;
    private int bodyWidthInPixels;
    private int hiveId;
    private int hiveBodyIndex;
    private boolean listenToClick;
    private HiveBodyEditorLayoutEditModeListener hiveBodyEditorLayoutEditModeListener;


    public HiveBodyEditorLayout(Context context) {
        super(context);
    }

    public HiveBodyEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiveBodyEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHiveBodyEditorLayoutEditModeListener(HiveBodyEditorLayoutEditModeListener hiveBodyEditorLayoutEditModeListener) {
        this.hiveBodyEditorLayoutEditModeListener = hiveBodyEditorLayoutEditModeListener;
    }

    /**
     * Rank used to sort a frame's icons. Types not in this list get index -1 and sort before all
     * listed ones.
     */
    private List<Frame.TYPE> frameTypesOrder = new LinkedList<>();

    public void initialize(final HiveBody hiveBody, final int bodyWidth, int bodyWidthInPixels, int hiveId, final int hiveBodyIndex, final boolean listenToClick) {
        // Cleared first, so repeated reloads rebuild the same eleven entries instead of appending
        // duplicates.
        frameTypesOrder.clear();
        frameTypesOrder.add(Frame.TYPE.MIERE);
        frameTypesOrder.add(Frame.TYPE.JUMATATE_MIERE);
        frameTypesOrder.add(Frame.TYPE.PASTURA);
        frameTypesOrder.add(Frame.TYPE.PUIET);
        frameTypesOrder.add(Frame.TYPE.PUIET_NECAPACIT);
        frameTypesOrder.add(Frame.TYPE.PUIET_CAPACIT);
        frameTypesOrder.add(Frame.TYPE.OUA);
        frameTypesOrder.add(Frame.TYPE.POLEN);
        frameTypesOrder.add(Frame.TYPE.GOALA);
        frameTypesOrder.add(Frame.TYPE.FOITA);
        frameTypesOrder.add(Frame.TYPE.BOTCA);

        this.hiveId = hiveId;
        this.hiveBodyIndex = hiveBodyIndex;
        this.hiveBody = hiveBody;
        this.bodyWidth = bodyWidth;
        this.bodyWidthInPixels = bodyWidthInPixels;
        this.listenToClick = listenToClick;

        // densityDpi / 160 is the dp-to-pixel factor: at 480 dpi the scale is 3.0, so
        // horizontalMargins is 48 px.
        float scale = getContext().getResources().getDisplayMetrics().densityDpi / 160.0f;
        int horizontalMargins = (int) (16 * scale);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            // The height keeps the body's shape: bodyWidth 450, bodyWidthInPixels 900 and a body
            // height of 230 give 230 * 2.0 = 460 px. New RelativeLayout params are made only when
            // the view has none yet.
            layoutParams = new RelativeLayout.LayoutParams(bodyWidthInPixels - horizontalMargins, (int) (hiveBody.hiveBodyType.getBodyHeight() * (bodyWidthInPixels / (float) bodyWidth)));
        } else {
            layoutParams.width = bodyWidthInPixels - horizontalMargins;
            layoutParams.height = (int) (hiveBody.hiveBodyType.getBodyHeight() * (bodyWidthInPixels / (float) bodyWidth));
        }
        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.HORIZONTAL);

        setBackgroundResource(R.drawable.frame_back);

        // Removes the previous frame views so that reload replaces the row instead of adding to
        // it.
        removeAllViews();
        removeAllViewsInLayout();

        for (final Frame frame : hiveBody.frames) {
            View frameView = LayoutInflater.from(getContext()).inflate(R.layout.frame, null);
            // Frame widths are spread over the body width minus 32dp, and frame.width is divided
            // by 10 first. Example: frame.width 350, bodyWidth 450 and availableWidth 804 give 35
            // * (804 / 450) ≈ 62 px.
            float availableWidth = bodyWidthInPixels - (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160.0f * 32);
            int width = (int) ((frame.width / (float) 10) * (availableWidth / (float) this.bodyWidth));

            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            frameView.setLayoutParams(frameLayoutParams);

            // The temporary flag is the edit selection that toggleEditMode keeps, shown here by a
            // different background.
            if (frame.temporary) {
                frameView.setBackgroundResource(R.drawable.rama_ninepatch_1_3_temp);
            } else {
                frameView.setBackgroundResource(R.drawable.rama_ninepatch_1_3);
            }

            ListView frameTypesListView = frameView.findViewById(R.id.listFrameTypes);

            // The set merges both lists and drops any type that appears in both; a null list is
            // simply skipped.
            Set<Frame.TYPE> frameTypesSet = new HashSet<>();
            if (frame.types != null) {
                for (Frame.TYPE type : frame.types) {
                    frameTypesSet.add(type);
                }
            }

            if (frame.bulkTypes != null) {
                for (Frame.TYPE type : frame.bulkTypes) {
                    frameTypesSet.add(type);
                }
            }


            final List<Frame.TYPE> frameTypes = new LinkedList<>(frameTypesSet);

            // Compares by position in frameTypesOrder, so MIERE always comes before POLEN whatever
            // order the set gave.
            Collections.sort(frameTypes, new Comparator<Frame.TYPE>() {
                @Override
                public int compare(Frame.TYPE type, Frame.TYPE t1) {
                    return frameTypesOrder.indexOf(type) - frameTypesOrder.indexOf(t1);
                }
            });

            // The adapter keeps this frame's sorted list. getView inflates a new row on every call
            // instead of reusing the recycled view, and it turns the list into an array to index
            // it.
            frameTypesListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return frameTypes == null ? 0 : frameTypes.size();
                }

                @Override
                public Object getItem(int i) {
                    return frameTypes.toArray()[i];
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup parent) {
                    View toReturn = LayoutInflater.from(getContext()).inflate(R.layout.frame_type_item, parent, false);
                    final ImageView imageView = toReturn.findViewById(R.id.imageViewItem);

                    Frame.TYPE type = (Frame.TYPE) frameTypes.toArray()[i];
                    if (type != null) {
                        switch (type) {
                            case PASTURA:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_pastura, null));
                                break;
                            // PUIET and PUIET_NECAPACIT share one icon. A type with no case here
                            // leaves the image empty.
                            case PUIET:
                            case PUIET_NECAPACIT:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_puiet_necapacit, null));
                                break;
                            case PUIET_CAPACIT:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_puiet_capacit, null));
                                break;
                            case OUA:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_oua, null));
                                break;
                            case MIERE:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_miere, null));
                                break;
                            case JUMATATE_MIERE:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_miere_partial, null));
                                break;
                            case BOTCA:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_botca, null));
                                break;
                            case FOITA:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_foita, null));
                                break;
                            case GOALA:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_goala, null));
                                break;
                            case POLEN:
                                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_polen, null));
                                break;
                        }
                    }

                    return toReturn;
                }
            });

            // With listenToClick false the frames do not react to taps; HiveFrameEditor builds its
            // rows this way.
            if (listenToClick) {
                frameView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleEditMode(frame);

                    }
                });

                // Taps on a type icon toggle the same frame, so tapping an icon acts like tapping
                // the frame itself.
                frameTypesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        toggleEditMode(frame);
                    }
                });
            }

            addView(frameView);
        }

    }

    /**
     * The selection is stored in Frame.temporary. One pass finds the first and last selected
     * frames, and three cases follow, checked in order. If the tapped frame is the only selected
     * one, it is deselected. If exactly one other frame is selected, the whole range between the
     * two is selected. Otherwise, with nothing or a range selected, only the tapped frame stays
     * selected.
     */
    private void toggleEditMode(Frame frame) {
        Frame firstEditedFrame = null;
        Frame lastEditedFrame = null;
        for (Frame f : hiveBody.frames) {
            if (firstEditedFrame == null && f.temporary) {
                firstEditedFrame = f;
            }
            if (f.temporary) {
                lastEditedFrame = f;
            }
        }

        boolean markAfter = false;

        // The first case must be tested before the range case, since both require first and last
        // to be the same frame.
        if (firstEditedFrame != null && firstEditedFrame.equals(frame) && firstEditedFrame.equals(lastEditedFrame)) {
            frame.temporary = false;
        } else if (firstEditedFrame != null && firstEditedFrame.equals(lastEditedFrame)) {
            // mark the whole range between the edited frame and the clicked one
            for (Frame f : hiveBody.frames) {
                // markAfter flips at each end of the range. Trace with frames A–E, B selected, D
                // tapped: A stays false; at B the flag flips to true and B is set; C is true; at D
                // the flag flips back to false, but the end frame is forced true; E is false.
                // Result: B through D. This works whichever end is tapped.
                if (f.equals(firstEditedFrame) || f.equals(frame)) {
                    markAfter = !markAfter;

                }
                f.temporary = markAfter;
                if (f.equals(firstEditedFrame) || f.equals(frame)) {
                    f.temporary = true;
                }
            }

        } else {
            for (Frame f : hiveBody.frames) {
                f.temporary = false;
            }
            frame.temporary = true;
        }

        // Rebuilds the views so the backgrounds match the new flags before the listener is told.
        this.reload(hiveBody);
        if (hiveBodyEditorLayoutEditModeListener != null)
            hiveBodyEditorLayoutEditModeListener.editModeChanged();
    }

    /**
     * Opens EditFrameDialog for one frame, passing the hive id, body index and the frame's index
     * in this body. The context must be an NHiveActivity and an Activity, or the casts throw.
     */
    private void showEditFrameDialog(Frame frame) {
        EditFrameDialog editFrameDialog = new EditFrameDialog();
        editFrameDialog.setHiveFrameEditorListener((NHiveActivity) getContext());
        Bundle args = new Bundle();
        // This literal equals HiveEditorActivity.HIVE_ID_KEY.
        args.putInt("hiveIdKey", hiveId);
        args.putInt(EditFrameDialog.HIVE_BODY_INDEX, hiveBodyIndex);
        args.putInt(EditFrameDialog.FRAME_INDEX, hiveBody.frames.indexOf(frame));

        editFrameDialog.setArguments(args);
        editFrameDialog.show(((Activity) getContext()).getFragmentManager(), "edit frame");
    }

    /**
     * Repeats initialize with the stored sizes and flags, so it needs an earlier initialize call.
     */
    public void reload(HiveBody hiveBody) {
        initialize(hiveBody, bodyWidth, bodyWidthInPixels, hiveId, hiveBodyIndex, listenToClick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores the measure specs and comes from the helper, which subtracts 32dp
        // twice from the screen width.
        int parentWidth = (int) HiveEditorActivity.getBodyWidthInPixels(getContext(), bodyWidth, 16);

        // Uses the same height formula as initialize; hiveBody is read here, so the view must be
        // initialized before it is measured.
        setMeasuredDimension(parentWidth, (int) (hiveBody.hiveBodyType.getBodyHeight() * (bodyWidthInPixels / (float) bodyWidth)));
    }
}
