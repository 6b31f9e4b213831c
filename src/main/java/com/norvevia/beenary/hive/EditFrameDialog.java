/*
 * Lets the user mark one frame of a hive body with content types, or remove it, through a grid of
 * tappable tiles. The hive id and the body and frame indices arrive in the arguments bundle and
 * are read in setArguments and again in onCreate. onCreateView then loads the frame, copies its
 * types into selectedTypes and colours each tile to match. Tile handlers change only the shared
 * selectedTypes and remove fields and the tile colours. OK is the single place that writes them
 * back to the hive, saves it and calls the listener, which must be set before OK is tapped.
 */
package com.norvevia.beenary.hive;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.HashSet;
import java.util.Set;

public class EditFrameDialog extends DialogFragment {


    private int hiveId;
    private int bodyIndex;
    private int frameIndex;
    /**
     * True only after the remove tile is tapped; tapping any other tile sets it back to false, and
     * OK reads it to choose between deleting the frame and saving selectedTypes.
     */
    private boolean remove;
    /**
     * Working selection of frame types. This initial set is replaced in onCreateView and again by
     * the GOALA, FOITA and remove handlers, so any earlier reference to it will not see later
     * edits.
     */
    private Set<Frame.TYPE> selectedTypes = new HashSet<>();
    /**
     * Called once after OK saves, with no null check, so it must be set before the user taps OK.
     */
    private HiveFrameEditorListener hiveFrameEditorListener;

    public void setHiveFrameEditorListener(HiveFrameEditorListener hiveFrameEditorListener) {
        this.hiveFrameEditorListener = hiveFrameEditorListener;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Editeaza rama");

        View v = inflater.inflate(R.layout.edit_frame_dialog, container);

        final View layoutPastura = v.findViewById(R.id.layoutPastura);
        final View layoutPolen = v.findViewById(R.id.layoutPolen);
        final View layoutPuietCapacit = v.findViewById(R.id.layoutPuietCapacit);
        final View layoutPuietNecapacit = v.findViewById(R.id.layoutPuietNecapacit);
        final View layoutOua = v.findViewById(R.id.layoutOua);
        final View layoutBotca = v.findViewById(R.id.layoutBotca);
        final View layoutMiere = v.findViewById(R.id.layoutMiere);
        final View layoutGoala = v.findViewById(R.id.layoutGoala);
        final View layoutFoita = v.findViewById(R.id.layoutFoita);
        final View layoutRemove = v.findViewById(R.id.layoutRemove);

        // Tile backgrounds encode selection: selectedColor marks a chosen tile and
        // notSelectedColor marks every other one.
        final int notSelectedColor = getActivity().getResources().getColor(R.color.visitDetailsLightGrey);
        final int selectedColor = getActivity().getResources().getColor(R.color.darkGrey);


        // The starting types come from the hive's last visit, looked up by bodyIndex and
        // frameIndex. OK writes into the visit returned by HiveUtils.getOrCreateTodayVisit using
        // the same indices.
        Frame frame = HivesManager.getInstance().getHive(hiveId).getLastVisit().bodies.get(bodyIndex).frames.get(frameIndex);

        // selectedTypes is a copy of frame.types, so the toggle handlers below leave the frame's
        // set as it is until OK.
        selectedTypes = frame.types != null ? new HashSet<>(frame.types) : null;

        // A frame with no types starts with an empty selection instead of null, so the handlers
        // can call contains, add and remove without checks.
        if(selectedTypes == null) {
            selectedTypes = new HashSet<>();
        }


        // All tiles, including remove, are greyed first so that only the types present in the
        // selection end up highlighted.
        layoutPastura.setBackgroundColor(notSelectedColor);
        layoutPolen.setBackgroundColor(notSelectedColor);
        layoutPuietCapacit.setBackgroundColor(notSelectedColor);
        layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
        layoutOua.setBackgroundColor(notSelectedColor);
        layoutBotca.setBackgroundColor(notSelectedColor);
        layoutMiere.setBackgroundColor(notSelectedColor);
        layoutGoala.setBackgroundColor(notSelectedColor);
        layoutFoita.setBackgroundColor(notSelectedColor);
        layoutRemove.setBackgroundColor(notSelectedColor);

        for(Frame.TYPE type : selectedTypes) {

            // A null entry in the set is skipped, because switching on a null enum reference
            // throws a NullPointerException.
            if(type!=null) {
                switch (type) {
                    case PASTURA:
                        layoutPastura.setBackgroundColor(selectedColor);
                        break;
                    case POLEN:
                        layoutPolen.setBackgroundColor(selectedColor);
                        break;
                    case PUIET_CAPACIT:
                        layoutPuietCapacit.setBackgroundColor(selectedColor);
                        break;
                    case PUIET_NECAPACIT:
                        layoutPuietNecapacit.setBackgroundColor(selectedColor);
                        break;
                    case OUA:
                        layoutOua.setBackgroundColor(selectedColor);
                        break;
                    case BOTCA:
                        layoutBotca.setBackgroundColor(selectedColor);
                        break;
                    case MIERE:
                        layoutMiere.setBackgroundColor(selectedColor);
                        break;
                    case GOALA:
                        layoutGoala.setBackgroundColor(selectedColor);
                        break;
                    case FOITA:
                        layoutFoita.setBackgroundColor(selectedColor);
                        break;
                    // Any other type in the set has no tile here; it stays in selectedTypes but
                    // nothing is highlighted for it.
                    default:
                        break;
                }
            }
        }

        // Each content tile, PASTURA through MIERE, toggles its own type and can be combined with
        // the others, but clears GOALA, FOITA and any pending removal. For example, with {GOALA}
        // selected, tapping POLEN leaves {POLEN}, greys the GOALA tile and sets remove to false.
        layoutPastura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(selectedTypes.contains(Frame.TYPE.PASTURA)) {
                    selectedTypes.remove(Frame.TYPE.PASTURA);
                    layoutPastura.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.PASTURA);
                    layoutPastura.setBackgroundColor(selectedColor);

                }

                // Any content tap cancels a pending removal, so OK will save types instead of
                // deleting the frame.
                remove = false;

                // GOALA and FOITA only ever stand alone, so they are dropped whenever a content
                // type is toggled, even when the toggle turns that type off.
                if(selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if(selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }

                // These tiles are greyed unconditionally, which keeps their colour in step with
                // the removals just above.
                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);
            }
        });

        layoutPolen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTypes.contains(Frame.TYPE.POLEN)) {
                    selectedTypes.remove(Frame.TYPE.POLEN);
                    layoutPolen.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.POLEN);
                    layoutPolen.setBackgroundColor(selectedColor);
                }

                remove = false;

                if(selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if(selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }

                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);

            }
        });

        // Same toggle rules as the tiles above, for PUIET_CAPACIT.
        layoutPuietCapacit.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                if(selectedTypes.contains(Frame.TYPE.PUIET_CAPACIT)) {
                    selectedTypes.remove(Frame.TYPE.PUIET_CAPACIT);
                    layoutPuietCapacit.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.PUIET_CAPACIT);
                    layoutPuietCapacit.setBackgroundColor(selectedColor);
                }

                remove = false;

                if(selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if(selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }

                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);
            }
        });

        layoutPuietNecapacit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTypes.contains(Frame.TYPE.PUIET_NECAPACIT)) {
                    selectedTypes.remove(Frame.TYPE.PUIET_NECAPACIT);
                    layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.PUIET_NECAPACIT);
                    layoutPuietNecapacit.setBackgroundColor(selectedColor);
                }

                remove = false;

                if(selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if(selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }

                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);
            }
        });

        // Same toggle rules, for OUA; a second tap on a selected tile removes the type again.
        layoutOua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTypes.contains(Frame.TYPE.OUA)) {
                    selectedTypes.remove(Frame.TYPE.OUA);
                    layoutOua.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.OUA);
                    layoutOua.setBackgroundColor(selectedColor);
                }

                remove = false;

                if(selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if(selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }

                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);
            }
        });

        layoutBotca.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(selectedTypes.contains(Frame.TYPE.BOTCA)) {
                    selectedTypes.remove(Frame.TYPE.BOTCA);
                    layoutBotca.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.BOTCA);
                    layoutBotca.setBackgroundColor(selectedColor);
                }

                remove = false;

                if(selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if(selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }

                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);
            }
        });

        layoutMiere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(selectedTypes.contains(Frame.TYPE.MIERE)) {
                    selectedTypes.remove(Frame.TYPE.MIERE);
                    layoutMiere.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.MIERE);
                    layoutMiere.setBackgroundColor(selectedColor);
                }

                remove = false;

                if(selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if(selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }

                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);
            }
        });

        // GOALA replaces the whole selection with itself, clearing every content type and any
        // pending removal.
        layoutGoala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new set is used, so from here on edits start from GOALA alone.
                selectedTypes = new HashSet<>();

                selectedTypes.add(Frame.TYPE.GOALA);
                remove = false;

                layoutPastura.setBackgroundColor(notSelectedColor);
                layoutPolen.setBackgroundColor(notSelectedColor);
                layoutPuietCapacit.setBackgroundColor(notSelectedColor);
                layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
                layoutOua.setBackgroundColor(notSelectedColor);
                layoutBotca.setBackgroundColor(notSelectedColor);
                layoutMiere.setBackgroundColor(notSelectedColor);
                // The reset greys this tile too, so the highlight is applied after it; swapping
                // the order would leave GOALA looking unselected while it is in the set.
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);

                layoutGoala.setBackgroundColor(selectedColor);

            }
        });

        // Works like GOALA: the selection becomes only FOITA, and all tiles are greyed before this
        // one is highlighted.
        layoutFoita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypes = new HashSet<>();

                selectedTypes.add(Frame.TYPE.FOITA);
                remove = false;

                layoutPastura.setBackgroundColor(notSelectedColor);
                layoutPolen.setBackgroundColor(notSelectedColor);
                layoutPuietCapacit.setBackgroundColor(notSelectedColor);
                layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
                layoutOua.setBackgroundColor(notSelectedColor);
                layoutBotca.setBackgroundColor(notSelectedColor);
                layoutMiere.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);

                layoutFoita.setBackgroundColor(selectedColor);

            }
        });

        // Remove empties the selection and sets remove, so OK deletes the frame instead of saving
        // types; tapping any other tile afterwards cancels it.
        layoutRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypes = new HashSet<>();

                remove = true;

                layoutPastura.setBackgroundColor(notSelectedColor);
                layoutPolen.setBackgroundColor(notSelectedColor);
                layoutPuietCapacit.setBackgroundColor(notSelectedColor);
                layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
                layoutOua.setBackgroundColor(notSelectedColor);
                layoutBotca.setBackgroundColor(notSelectedColor);
                layoutMiere.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                layoutRemove.setBackgroundColor(notSelectedColor);

                // Highlighted after the full reset for the same reason as the GOALA tile.
                layoutRemove.setBackgroundColor(selectedColor);

            }
        });

        TextView txtCancel = v.findViewById(R.id.txtCancel);
        
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving. The toggles were made on a copy, so the frame keeps its
                // types.
                dismiss();
            }
        });
        
        TextView txtOk = v.findViewById(R.id.txtOk);
        
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The visit is fetched at OK time and indexed with bodyIndex and frameIndex, so it
                // must hold at least that many bodies and frames or get throws.
                HiveBody body = HiveUtils.getOrCreateTodayVisit(HivesManager.getInstance().getHive(hiveId)).bodies.get(bodyIndex);

                if(remove) {
                    // frameIndex is an int, so List.remove(int) deletes by position, and every
                    // later frame in the body shifts down one index.
                    body.frames.remove(frameIndex);
                } else {
                    // The dialog's own set becomes the frame's types object directly, not a copy
                    // of it.
                    body.frames.get(frameIndex).types = selectedTypes;
                }

                // Persists the hive under hiveId after the frame list or types have been changed
                // in memory.
                HivesManager.getInstance().saveHive(hiveId);

                // Tells the listener to redraw; both arguments are passed as null.
                hiveFrameEditorListener.refresh(null,null);

                dismiss();
            }
        });

        return v;
    }

    /**
     * Reads the indices as soon as the bundle is attached. The hive id uses the literal key
     * "hiveIdKey" instead of a constant, so callers must store it under exactly that name. A
     * missing key reads as 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        hiveId = args.getInt("hiveIdKey");
        bodyIndex = args.getInt(HIVE_BODY_INDEX);
        frameIndex = args.getInt(FRAME_INDEX);
    }

    /**
     * Re-reads the three values from the stored arguments so the fields match that bundle before
     * onCreateView uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiveId = getArguments().getInt("hiveIdKey");
        bodyIndex = getArguments().getInt(HIVE_BODY_INDEX);
        frameIndex = getArguments().getInt(FRAME_INDEX);
    }

    /**
     * Bundle keys for the frame and body indices; callers building the arguments must use these
     * names.
     */
    public static final String FRAME_INDEX = "frameIndex";
    public static final String HIVE_BODY_INDEX = "hiveBodyIndex";
}
