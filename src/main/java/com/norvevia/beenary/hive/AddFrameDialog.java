/*
 * Shows a dialog that appends one frame to a chosen body of a hive, prefilled from the last frame
 * of that body in the hive's last visit. The hive id and body index come from the fragment
 * arguments, read in setArguments and again in onCreate. onCreateView uses them to look up the
 * body, preselect a width and a copy of the previous frame's type set, and wire the click
 * handlers. The width buttons and type panels update the shared fields selectedFrameWidth and
 * selectedTypes, and each change calls enableOk to gate the OK button. OK writes the frame into
 * the visit returned by HiveUtils.getOrCreateTodayVisit, saves through HivesManager and calls the
 * listener's refresh.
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
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.HashSet;
import java.util.Set;

public class AddFrameDialog extends DialogFragment {

    /**
     * Id of the hive to edit, read from the ChartsHiveActivity.HIVE_ID_KEY argument; Bundle.getInt
     * yields 0 if the key is absent.
     */
    private int hiveId;
    /**
     * Argument key for the index into the visit's bodies list; callers put the index under this
     * key before showing the dialog.
     */
    public static final String HIVE_BODY_INDEX = "hiveBodyIndex";
    private int bodyIndex;
    /**
     * Width the new frame will get; 0 keeps OK disabled, and it can hold a width other than the
     * four button values when copied from a previous frame.
     */
    private int selectedFrameWidth;
    /**
     * Types the new frame will get; this exact set object is stored in the frame on OK, and GOALA
     * or FOITA clicks replace it with a new one-element set.
     */
    private Set<Frame.TYPE> selectedTypes = new HashSet<>();

    private TextView txtOk;
    /**
     * Receives refresh(null, null) after a frame is saved; it has to be set through the setter
     * before OK is pressed, because the OK handler calls it directly.
     */
    private HiveFrameEditorListener hiveFrameEditorListener;

    public void setHiveFrameEditorListener(HiveFrameEditorListener hiveFrameEditorListener) {
        this.hiveFrameEditorListener = hiveFrameEditorListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Adauga rama");
        View view = inflater.inflate(R.layout.add_frame_dialog, container);

        final TextView txtFrameSize32 = view.findViewById(R.id.txtFrameSize32);
        final TextView txtFrameSize37 = view.findViewById(R.id.txtFrameSize37);
        final TextView txtFrameSize42 = view.findViewById(R.id.txtFrameSize42);
        final TextView txtFrameSize45 = view.findViewById(R.id.txtFrameSize45);
        txtOk = view.findViewById(R.id.txtOk);
        // All four width buttons start unselected so that only the switch below marks one.
        txtFrameSize32.setSelected(false);
        txtFrameSize37.setSelected(false);
        txtFrameSize42.setSelected(false);
        txtFrameSize45.setSelected(false);
        // Reads the body from the hive's last visit, which is only used to prefill; the frame
        // itself is added to the visit from getOrCreateTodayVisit in the OK handler. An index past
        // the end of the bodies list makes get throw.
        HiveBody hb = HivesManager.getInstance().getHive(hiveId).getLastVisit().bodies.get(bodyIndex);

        // An empty body defaults to 370; otherwise the last frame's width is reused, e.g. a body
        // whose last frame has width 420 opens with the 420 button selected.
        selectedFrameWidth = hb.frames.size() == 0 ? 370 : hb.frames.get(hb.frames.size() - 1).width;
        // A width not among 320, 370, 420 and 450 selects no button but stays in
        // selectedFrameWidth, so OK can add a frame with that width unless a button is clicked; a
        // width of 0 leaves OK disabled until one is.
        switch (selectedFrameWidth) {

            case 320:
                txtFrameSize32.setSelected(true);
                break;
            case 370:
                txtFrameSize37.setSelected(true);
                break;
            case 420:
                txtFrameSize42.setSelected(true);
                break;
            case 450:
                txtFrameSize45.setSelected(true);
                break;
        }

        // Each width button sets its value and clears the other three, so exactly one is
        // highlighted after any click.
        txtFrameSize32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrameWidth = 320;
                txtFrameSize32.setSelected(true);
                txtFrameSize37.setSelected(false);
                txtFrameSize42.setSelected(false);
                txtFrameSize45.setSelected(false);
                enableOk();
            }
        });

        txtFrameSize37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrameWidth = 370;
                txtFrameSize32.setSelected(false);
                txtFrameSize37.setSelected(true);
                txtFrameSize42.setSelected(false);
                txtFrameSize45.setSelected(false);
                enableOk();
            }
        });

        txtFrameSize42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrameWidth = 420;
                txtFrameSize32.setSelected(false);
                txtFrameSize37.setSelected(false);
                txtFrameSize42.setSelected(true);
                txtFrameSize45.setSelected(false);
                enableOk();
            }
        });

        txtFrameSize45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrameWidth = 450;
                txtFrameSize32.setSelected(false);
                txtFrameSize37.setSelected(false);
                txtFrameSize42.setSelected(false);
                txtFrameSize45.setSelected(true);
                enableOk();
            }
        });

        final View layoutPastura = view.findViewById(R.id.layoutPastura);
        final View layoutPolen = view.findViewById(R.id.layoutPolen);
        final View layoutPuietCapacit = view.findViewById(R.id.layoutPuietCapacit);
        final View layoutPuietNecapacit = view.findViewById(R.id.layoutPuietNecapacit);
        final View layoutOua = view.findViewById(R.id.layoutOua);
        final View layoutBotca = view.findViewById(R.id.layoutBotca);
        final View layoutMiere = view.findViewById(R.id.layoutMiere);
        final View layoutGoala = view.findViewById(R.id.layoutGoala);
        final View layoutFoita = view.findViewById(R.id.layoutFoita);

        final int notSelectedColor = getActivity().getResources().getColor(R.color.visitDetailsLightGrey);
        final int selectedColor = getActivity().getResources().getColor(R.color.darkGrey);

        // Falls back to an empty set when the body has no frames or its last frame has null types.
        selectedTypes = hb.frames.size() == 0 ? new HashSet<Frame.TYPE>()
                : (hb.frames.get(hb.frames.size() - 1).types == null ? new HashSet<Frame.TYPE>()
                : hb.frames.get(hb.frames.size() - 1).types);
        // Copies the set so the toggles below change only this dialog's selection and not the
        // types of the previous frame it came from.
        selectedTypes = new HashSet<>(selectedTypes);

        // Every type panel starts grey; the loop then darkens the ones in the copied set.
        layoutPastura.setBackgroundColor(notSelectedColor);
        layoutPolen.setBackgroundColor(notSelectedColor);
        layoutPuietCapacit.setBackgroundColor(notSelectedColor);
        layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
        layoutOua.setBackgroundColor(notSelectedColor);
        layoutBotca.setBackgroundColor(notSelectedColor);
        layoutMiere.setBackgroundColor(notSelectedColor);
        layoutGoala.setBackgroundColor(notSelectedColor);
        layoutFoita.setBackgroundColor(notSelectedColor);

        // init layout by selection
        for (Frame.TYPE t : selectedTypes) {
            // Skips null entries the stored set might hold, since a switch on a null enum
            // reference throws.
            if (t == null)
                continue;
            switch (t) {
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
            }
        }
        // Sets OK's state for the prefilled values, e.g. an empty body gives width 370 and no
        // types, so OK starts disabled until a type is picked.
        enableOk();

        // click listeners
        layoutPastura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content panels toggle independently and may combine, but any toggle, on or off,
                // also drops GOALA and FOITA, which exclude everything else; e.g. {GOALA} becomes
                // {PASTURA} after this click. The next six handlers repeat this pattern for their
                // own type.
                if (selectedTypes.contains(Frame.TYPE.PASTURA)) {
                    selectedTypes.remove(Frame.TYPE.PASTURA);
                    layoutPastura.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.PASTURA);
                    layoutPastura.setBackgroundColor(selectedColor);
                }
                // Clearing both exclusive types unconditionally also repairs a prefilled set that
                // combined them with content types; deselecting the last content type leaves the
                // set empty, and enableOk then disables OK.
                if (selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if (selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                enableOk();
            }
        });

        layoutPolen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypes.contains(Frame.TYPE.POLEN)) {
                    selectedTypes.remove(Frame.TYPE.POLEN);
                    layoutPolen.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.POLEN);
                    layoutPolen.setBackgroundColor(selectedColor);
                }
                if (selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if (selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                enableOk();
            }
        });

        layoutPuietCapacit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypes.contains(Frame.TYPE.PUIET_CAPACIT)) {
                    selectedTypes.remove(Frame.TYPE.PUIET_CAPACIT);
                    layoutPuietCapacit.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.PUIET_CAPACIT);
                    layoutPuietCapacit.setBackgroundColor(selectedColor);
                }
                if (selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if (selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                enableOk();
            }
        });

        layoutPuietNecapacit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypes.contains(Frame.TYPE.PUIET_NECAPACIT)) {
                    selectedTypes.remove(Frame.TYPE.PUIET_NECAPACIT);
                    layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.PUIET_NECAPACIT);
                    layoutPuietNecapacit.setBackgroundColor(selectedColor);
                }
                if (selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if (selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                enableOk();
            }
        });

        layoutOua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypes.contains(Frame.TYPE.OUA)) {
                    selectedTypes.remove(Frame.TYPE.OUA);
                    layoutOua.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.OUA);
                    layoutOua.setBackgroundColor(selectedColor);
                }
                if (selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if (selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                enableOk();
            }
        });

        layoutBotca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypes.contains(Frame.TYPE.BOTCA)) {
                    selectedTypes.remove(Frame.TYPE.BOTCA);
                    layoutBotca.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.BOTCA);
                    layoutBotca.setBackgroundColor(selectedColor);
                }
                if (selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if (selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                enableOk();
            }
        });

        layoutMiere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypes.contains(Frame.TYPE.MIERE)) {
                    selectedTypes.remove(Frame.TYPE.MIERE);
                    layoutMiere.setBackgroundColor(notSelectedColor);
                } else {
                    selectedTypes.add(Frame.TYPE.MIERE);
                    layoutMiere.setBackgroundColor(selectedColor);
                }
                if (selectedTypes.contains(Frame.TYPE.GOALA)) {
                    selectedTypes.remove(Frame.TYPE.GOALA);
                }
                if (selectedTypes.contains(Frame.TYPE.FOITA)) {
                    selectedTypes.remove(Frame.TYPE.FOITA);
                }
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);

                enableOk();
            }
        });

        layoutGoala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GOALA replaces the whole set with a fresh one holding only itself and greys
                // every other panel; clicking it again keeps it selected rather than toggling it
                // off.
                selectedTypes = new HashSet<>();
                selectedTypes.add(Frame.TYPE.GOALA);
                layoutPastura.setBackgroundColor(notSelectedColor);
                layoutPolen.setBackgroundColor(notSelectedColor);
                layoutPuietCapacit.setBackgroundColor(notSelectedColor);
                layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
                layoutOua.setBackgroundColor(notSelectedColor);
                layoutBotca.setBackgroundColor(notSelectedColor);
                layoutMiere.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(selectedColor);

                enableOk();
            }
        });

        layoutFoita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FOITA behaves like GOALA: the selection becomes exactly {FOITA}, so the two
                // exclusive types also exclude each other.
                selectedTypes = new HashSet<>();
                selectedTypes.add(Frame.TYPE.FOITA);
                layoutPastura.setBackgroundColor(notSelectedColor);
                layoutPolen.setBackgroundColor(notSelectedColor);
                layoutPuietCapacit.setBackgroundColor(notSelectedColor);
                layoutPuietNecapacit.setBackgroundColor(notSelectedColor);
                layoutOua.setBackgroundColor(notSelectedColor);
                layoutBotca.setBackgroundColor(notSelectedColor);
                layoutMiere.setBackgroundColor(notSelectedColor);
                layoutGoala.setBackgroundColor(notSelectedColor);
                layoutFoita.setBackgroundColor(selectedColor);

                enableOk();
            }
        });

        TextView txtCancel = view.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing discards the selection; nothing is written to the hive.
                AddFrameDialog.this.dismiss();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the hive again instead of reusing the one read in onCreateView, and
                // targets today's visit, which HiveUtils creates when absent, so the body index
                // must also be valid in that visit.
                Hive hive = HivesManager.getInstance().getHive(hiveId);
                HiveBody hb = HiveUtils.getOrCreateTodayVisit(hive).bodies.get(bodyIndex);
                // The first argument is the body's current frame count, e.g. 3 when three frames
                // exist, and the frame is then appended at the end of the list.
                Frame f = new Frame(hb.frames.size(), selectedFrameWidth);
                // The frame takes this set by reference, so the dialog must not modify
                // selectedTypes afterwards; the dismiss below ends its use.
                f.types = selectedTypes;

                hb.frames.add(f);
                // Saves after the in-memory add so the stored hive already includes the new frame
                // when the listener refreshes.
                HivesManager.getInstance().saveHive(hiveId);
                hiveFrameEditorListener.refresh(null, null);
                dismiss();
            }
        });
        return view;
    }

    private void enableOk() {
        // OK needs a nonzero width and at least one type, e.g. width 370 with {MIERE} enables it
        // while width 370 with an empty set does not.
        txtOk.setEnabled(selectedFrameWidth != 0 && selectedTypes.size() > 0);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads both values as soon as arguments are attached; missing keys give 0, which means
        // hive id 0 and the first body.
        this.hiveId = args.getInt(ChartsHiveActivity.HIVE_ID_KEY);
        this.bodyIndex = args.getInt(HIVE_BODY_INDEX);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the same keys again from the stored arguments; onCreate runs before onCreateView,
        // so the lookups there see these values.
        this.hiveId = getArguments().getInt(ChartsHiveActivity.HIVE_ID_KEY);
        this.bodyIndex = getArguments().getInt(HIVE_BODY_INDEX);
    }
}
