/*
 * Edits the frames of one body of a hive's last visit in place, with the frames flagged temporary
 * acting as the current selection. The editor layout changes that selection and reports back
 * through editModeChanged, which caches it in framesSelected. While frames are selected, the type
 * list, width buttons and move buttons act on all of them and the floating button deletes them.
 * With nothing selected, the floating button adds a frame through the view model as long as width
 * remains. A JSON deep copy taken when the view is built is swapped back into the body on
 * dismissal unless OK was pressed, and every change ends in updateView.
 */
package com.norvevia.beenary.hive;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.nhive.NHiveActivity;
import com.norvevia.beenary.persistence.HivesManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

public class EditBodyDialog extends DialogFragment implements HiveBodyEditorLayoutEditModeListener {

    public static final String HIVE_BODY_INDEX = "hiveBodyIndex";

    /**
     * Frame widths are kept in tenths: the width checks divide frame.width by 10 and the size
     * buttons multiply by 10, so this default matches the 37 button.
     */
    private static final int DEFAULT_FRAME_WIDTH = 370;

    private int hiveId, bodyIndex;
    private Hive hive;
    private FrameTypeRecyclerViewAdapter frameTypeRecyclerViewAdapter;
    private FloatingActionButton fabAddFrame;
    private HiveDetailsViewModel hiveDetailsViewModel;
    private HiveBody hiveBody;
    /**
     * Snapshot of the body's frames, put back by onDismiss unless the edits were saved.
     */
    private List<Frame> originalBodyConfiguration = new LinkedList<>();
    private HiveBodyEditorLayout hiveBodyEditorLayout;
    private Button btnFrameSize32, btnFrameSize37, btnFrameSize42, btnFrameSize45;
    private Button btnMoveRight, btnMoveLeft;
    /**
     * Set to true only by OK; onDismiss reads it to decide whether to restore the snapshot.
     */
    private boolean saved = false;
    /**
     * Whether at least one frame is temporary, as last computed by editModeChanged; updateView
     * derives every control's state from it.
     */
    private boolean framesSelected = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same keys are read again in setArguments, so either path fills these fields.
        hiveId = getArguments().getInt("hiveIdKey");
        bodyIndex = getArguments().getInt(HIVE_BODY_INDEX);
    }

    @Override
    public void onStart() {
        super.onStart();
        //safety check
        Dialog dialog = getDialog();
        // Run after super.onStart, this stretches the dialog window to the full width while its
        // height follows the content.
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Adauga rama");
        final View v = inflater.inflate(R.layout.edit_body_dialog, container);

        hive = HivesManager.getInstance().getHive(hiveId);
        // This is the live body object, so every edit below changes it directly until onDismiss
        // decides whether to keep it.
        hiveBody = hive.getLastVisit().bodies.get(bodyIndex);

        // deep copy of the frames, restored if the dialog is dismissed without saving
        Gson gson = new Gson();
        // Clearing first keeps a rebuilt view from appending a second copy of the frames.
        originalBodyConfiguration.clear();
        for (Frame frame : hiveBody.frames) {
            originalBodyConfiguration.add(gson.fromJson(gson.toJson(frame), Frame.class));
        }

        RecyclerView recyclerView = v.findViewById(R.id.frameTypeRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        frameTypeRecyclerViewAdapter = new FrameTypeRecyclerViewAdapter(getActivity(), this);
        recyclerView.setAdapter(frameTypeRecyclerViewAdapter);

        fabAddFrame = v.findViewById(R.id.fabAddFrame);
        fabAddFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (framesSelected) {
                    for (int i = 0; i < hiveBody.frames.size(); i++) {
                        if (hiveBody.frames.get(i).temporary) {
                            hiveBody.frames.remove(hiveBody.frames.get(i));
                            // Stepping back after a removal rechecks index i, which now holds the
                            // frame that followed the removed one.
                            i--;
                        }
                    }
                } else {
                    addFrame();
                }
                // Recomputing the selection after a delete leaves nothing selected, so updateView
                // switches the button back to adding.
                editModeChanged();
            }
        });

        HiveDetailsViewModelFactory hiveDetailsViewModelFactory = new HiveDetailsViewModelFactory(getActivity().getApplication(), hiveId);
        hiveDetailsViewModel = ViewModelProviders.of((AppCompatActivity)getActivity(), hiveDetailsViewModelFactory).get(HiveDetailsViewModel.class);

        hiveBodyEditorLayout = v.findViewById(R.id.temporaryHiveBodyLayout);
        hiveBodyEditorLayout.setHiveBodyEditorLayoutEditModeListener(this);

        // The pixel width comes from the hive type's body width and is passed to the layout with
        // that same body width.
        int bodyWidthInPixels = (int) HiveEditorActivity.getBodyWidthInPixels(getActivity(), hive.type.getBodyWidth(), 16);

        hiveBodyEditorLayout.initialize(hiveBody, hive.type.getBodyWidth(),
                bodyWidthInPixels,
                hive.id, bodyIndex, true);

        btnFrameSize32 = v.findViewById(R.id.btnFrameSize32);
        btnFrameSize37 = v.findViewById(R.id.btnFrameSize37);
        btnFrameSize42 = v.findViewById(R.id.btnFrameSize42);
        btnFrameSize45 = v.findViewById(R.id.btnFrameSize45);

        btnMoveLeft = v.findViewById(R.id.btnMoveLeft);
        btnMoveLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                // This button shows only when frames are selected and the first frame is not, so i
                // stops at 1 or more and i - 1 is a real frame.
                while (!hiveBody.frames.get(i).temporary && i < hiveBody.frames.size()) {
                    i++;
                }
                // The frame left of the run is reinserted after it while each run frame's order
                // drops by 1 and that frame's order rises by 1 per run frame. Example: [A, S1, S2,
                // B] gives i = 1, frame A, i = 3 after the loop, then [S1, S2, A, B].
                Frame frame = hiveBody.frames.get(i - 1);
                for (; i < hiveBody.frames.size(); ++i) {
                    if (hiveBody.frames.get(i).temporary) {
                        hiveBody.frames.get(i).orderFromLeftToRight = hiveBody.frames.get(i).orderFromLeftToRight - 1;
                        frame.orderFromLeftToRight++;
                    } else {
                        break;
                    }
                }
                // Removing the frame shifts the run one place left, so index i - 1 is the slot
                // just after the run.
                hiveBody.frames.remove(frame);
                hiveBody.frames.add(i - 1, frame);
                updateView();
            }
        });

        btnMoveRight = v.findViewById(R.id.btnMoveRight);
        btnMoveRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                // This button shows only when the last frame is not selected, so the loop below
                // stops on an unselected frame j, which is moved in front of the run, its order
                // dropping by the run's length. Example: [A, S1, S2, B] gives i = 1, j = 3, then
                // [A, B, S1, S2].
                while (!hiveBody.frames.get(i).temporary && i < hiveBody.frames.size()) {
                    i++;
                }
                int j;
                for (j = i; hiveBody.frames.get(j).temporary; ++j) {
                    hiveBody.frames.get(j).orderFromLeftToRight = hiveBody.frames.get(j).orderFromLeftToRight + 1;
                }
                Frame frame = hiveBody.frames.get(j);
                frame.orderFromLeftToRight -= j - i;
                hiveBody.frames.remove(frame);
                // The moved frame came from j, right of i, so its removal leaves index i pointing
                // at the run's first frame, and inserting there puts it in front.
                hiveBody.frames.add(i, frame);
                updateView();
            }
        });

        Button btnOk = v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selection flags first means the frames handed over carry no
                // selection.
                for (Frame frame : hiveBody.frames) {
                    frame.temporary = false;
                }
                // The view model gets its own list object, though the frames in it are the same
                // objects as in the body.
                List<Frame> newBodyConfiguration = new LinkedList<Frame>(hiveBody.frames);
                hiveDetailsViewModel.updateBodyConfigurationChange(newBodyConfiguration, bodyIndex);
                // Set before dismiss, because onDismiss runs during dismiss and would otherwise
                // restore the snapshot.
                saved = true;
                // The older hive screen does not watch the view model: its page is rebuilt.
                if (getActivity() instanceof NHiveActivity)
                    ((NHiveActivity) getActivity()).refresh(null);
                dismiss();
            }
        });

        Button btnCancel = v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving saved false makes onDismiss put the snapshot back.
                saved = false;
                dismiss();
            }
        });

        // All four size buttons start disabled, and updateView then sets every control from the
        // current selection.
        setupFrameWidth();
        updateView();
        return v;
    }

    private void addFrame() {
        // The frame is added through the view model instead of the list, passing the current frame
        // count and the default width.
        hiveDetailsViewModel.addNewFrame(bodyIndex, new Frame(hiveBody.frames.size(), DEFAULT_FRAME_WIDTH));
    }

    /**
     * If any selected frame lacks the type, the type is added to every selected frame; otherwise
     * it is removed from them all. FOITA and GOALA exclude other types: choosing either first
     * clears each selected frame's types, and choosing any other type strips those two. Example:
     * two selected frames with no types gain the clicked type; a second click finds both have it
     * and removes it.
     */
    public void frameTypeClick(Frame.TYPE type) {
        boolean shouldAdd = false;
        for (Frame frame : hiveBody.frames) {
            if (frame.temporary && !frame.types.contains(type)) {
                shouldAdd = true;
            }
        }
        if (shouldAdd) {
            if (type.equals(Frame.TYPE.FOITA) || type.equals(Frame.TYPE.GOALA)) {
                for (Frame frame : hiveBody.frames) {
                    if (frame.temporary) {
                        frame.types.clear();
                    }
                }
            } else {
                for (Frame frame : hiveBody.frames) {
                    if (frame.temporary) {
                        if (frame.types.contains(Frame.TYPE.GOALA)) {
                            frame.types.remove(Frame.TYPE.GOALA);
                        }
                        if (frame.types.contains(Frame.TYPE.FOITA)) {
                            frame.types.remove(Frame.TYPE.FOITA);
                        }
                    }
                }
            }
            for (Frame frame : hiveBody.frames) {
                if (frame.temporary) {
                    frame.types.add(type);
                }
            }
        } else {
            for (Frame frame : hiveBody.frames) {
                if (frame.temporary && frame.types.contains(type)) {
                    frame.types.remove(type);
                }
            }
        }
        updateView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The old list object is emptied as well as replaced, so any other holder of that list
        // stops seeing the discarded edits.
        if (!saved) {
            hiveBody.frames.clear();
            hiveBody.frames = originalBodyConfiguration;
        }
    }

    /**
     * Counts each selected frame at the offered size and every other frame at its stored width in
     * tenths, using integer division. Example: body width 170 and unselected frames of 450 and 370
     * give 82; two selected frames at 42 add 84 for 166, which fits, while 45 adds 90 for 172,
     * which disables the button.
     */
    private void enableFrameSizeButton(Button btn, final int size, boolean enable) {
        int hiveWidth = hive.type.getBodyWidth();
        int usedWidth = 0;
        for (Frame frame : hiveBody.frames) {
            if (frame.temporary) {
                usedWidth += size;
            } else {
                usedWidth += frame.width / 10;
            }
        }
        int remainingWidth = hiveWidth - usedWidth;
        btn.setEnabled(remainingWidth >= 0 && enable);
        btn.setSelected(remainingWidth >= 0 && enable);
        // The listener is replaced on each call and captures this size, so a click sets every
        // selected frame to size times 10.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Frame frame : hiveBody.frames) {
                    if (frame.temporary) {
                        frame.width = size * 10;
                    }
                }
                updateView();
            }
        });
    }

    private void setupFrameWidth() {
        enableFramesSize(false, btnFrameSize32, btnFrameSize37, btnFrameSize42, btnFrameSize45);
    }

    /**
     * Frames can be added only if at least 37 units remain. Example: body width 370 with widths
     * totalling 3400 leaves 30, and 30 / 37 is 0, so adding is refused; a negative remainder is
     * refused too.
     */
    private boolean canFramesBeAdded() {
        int hiveWidth = hive.type.getBodyWidth();
        int usedWidth = 0;
        for (Frame frame : hiveBody.frames) {
            usedWidth += (frame.width / 10);
        }
        int remainingWidth = hiveWidth - usedWidth;
        int noFrames = remainingWidth / 37;
        if (noFrames > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        hiveId = args.getInt("hiveIdKey");
        bodyIndex = args.getInt(HIVE_BODY_INDEX);
    }

    @Override
    public void editModeChanged() {
        boolean selected = false;
        for (Frame frame : hiveBody.frames) {
            if (frame.temporary) {
                selected = true;
            }
        }
        enableEditing(selected);
    }

    private void enableEditing(boolean selected) {
        framesSelected = selected;
        updateView();
    }

    private void updateView() {
        frameTypeRecyclerViewAdapter.setEnabled(framesSelected);
        enableFramesSize(framesSelected, btnFrameSize32, btnFrameSize37, btnFrameSize42, btnFrameSize45);
        // Moving right needs an unselected frame after the selection and moving left needs one
        // before it, which these end checks provide for the move handlers.
        btnMoveRight.setVisibility(framesSelected && !hiveBody.frames.get(hiveBody.frames.size() - 1).temporary ? View.VISIBLE : View.GONE);
        btnMoveLeft.setVisibility(framesSelected && !hiveBody.frames.get(0).temporary ? View.VISIBLE : View.GONE);

        hiveBodyEditorLayout.reload(hiveBody);
        // With a selection the floating button always shows as delete; otherwise it shows as add
        // only while another frame fits.
        if (framesSelected) {
            fabAddFrame.setVisibility(View.VISIBLE);
            fabAddFrame.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            fabAddFrame.setImageResource(android.R.drawable.ic_input_add);
            fabAddFrame.setVisibility(canFramesBeAdded() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each button works out its own fit and gets a click listener for its own size.
     */
    private void enableFramesSize(boolean enable, Button btn32, Button btn37, Button btn42, Button btn45) {
        enableFrameSizeButton(btn32, 32, enable);
        enableFrameSizeButton(btn37, 37, enable);
        enableFrameSizeButton(btn42, 42, enable);
        enableFrameSizeButton(btn45, 45, enable);
    }
}
