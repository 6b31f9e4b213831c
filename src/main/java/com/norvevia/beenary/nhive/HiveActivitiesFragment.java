/*
 * Shows a hive's visit history and, for a chosen visit, its operations. onCreateView loads the
 * hive by the id in the arguments and lists its visits; tapping one calls showVisitInReadOnlyMode,
 * which swaps the list for a details panel filled by populateVisitDetails. A visit dated today
 * gets an editable tree built from getCompleteOperationsList over the getAllPossibleOperations
 * catalog, led by the operations planned at the visit HiveUtils.getLastButOneVisit returns. Any
 * other visit gets a flat read-only list of its recorded operations. Edits in the tree rewrite
 * visit.operations and save the hive at once.
 */
package com.norvevia.beenary.nhive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.hive.HiveFrameEditorListener;
import com.norvevia.beenary.nhive.nvisits.NHiveVisitListAdapter;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.visit.HiveVIsitOperationEditor;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HiveActivitiesFragment extends Fragment implements HiveFrameEditorListener {
    /**
     * Both are set in onCreateView; hiveId is kept to pass to the planning dialog, and hive is
     * what the list adapters and saves work on.
     */
    private Hive hive;
    private int hiveId;
    private List<HiveVIsitOperationEditor> operationEditors = new LinkedList<>();

    private ListView listVisits;
    private View visitDetailsContainer;
    private View visitDetails;
    private TextView txtConfigureNextVisit;
    private ExpandableListView activitiesTree;
    private ListView activitiesListReadOnly;

    /**
     * Argument key holding the hive id; the same key is used when opening
     * NextVisitPlanningDialogFragment.
     */
    public static final String HIVE_ID_KEY = "hiveIdKey";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments must carry HIVE_ID_KEY. Bundle.getInt returns 0 when the key is absent,
        // and the hive is then looked up by that id.
        hiveId = getArguments().getInt(HIVE_ID_KEY);
        hive = HivesManager.getInstance().getHive(hiveId);

        View view = inflater.inflate(R.layout.fragment_nhive_activities, container, false);
        listVisits = (ListView) view.findViewById(R.id.listVisits);
        // The visit list adapter is built from the hive loaded above; refresh replaces it to
        // redraw the list.
        listVisits.setAdapter(new NHiveVisitListAdapter(getActivity(), hive));
        listVisits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tapped visit goes to showVisitInReadOnlyMode, which still picks the
                // editable tree when the visit is dated today.
                showVisitInReadOnlyMode((HiveVisit) parent.getItemAtPosition(position));
            }
        });
         visitDetails = view.findViewById(R.id.visitDetails);
         visitDetailsContainer = view.findViewById(R.id.visitDetailsContainer);
         txtConfigureNextVisit = (TextView) view.findViewById(R.id.txtConfigureNextVisit);
         activitiesTree = (ExpandableListView) view.findViewById(R.id.activitiesTree);
         activitiesListReadOnly = (ListView) view.findViewById(R.id.activitiesListReadOnly);

        return view;
    }

    /**
     * Hides the visit list and shows the details panel for one visit; the header click set up in
     * populateVisitDetails reverses these visibility changes.
     */
    private void showVisitInReadOnlyMode(HiveVisit visit) {
        listVisits.setVisibility(View.GONE);
        populateVisitDetails(visit, !visitHappenedToday(visit));
        visitDetails.setBackgroundResource(R.color.visitDetailsLightGrey);
        visitDetailsContainer.setVisibility(View.VISIBLE);

        // Only one of the two operation views is visible: a visit dated today shows the editable
        // category tree, and any other date shows the flat list of recorded operations.
        if(visitHappenedToday(visit)) {
            activitiesTree.setVisibility(View.VISIBLE);
            activitiesListReadOnly.setVisibility(View.GONE);
        } else {
            activitiesTree.setVisibility(View.GONE);
            activitiesListReadOnly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the details panel for one visit and wires its three interactions: editing operations
     * in the tree, tapping the header to return to the list, and opening next-visit planning. The
     * tree adapter and the read-only list adapter are both rebuilt on every call, whichever of
     * them is visible.
     */
    private void populateVisitDetails(final HiveVisit visit, boolean readOnly) {
        // A throwaway NHiveVisitListAdapter is used only for populateVisitItem, so the three
        // header text views are filled the same way as rows in the visit list.
        new NHiveVisitListAdapter(getActivity(), hive).populateVisitItem((TextView) visitDetails.findViewById(R.id.txtVisitWeekDay),
                (TextView)visitDetails.findViewById(R.id.txtVisitDaysBefore),
                (TextView)visitDetails.findViewById(R.id.txtVisitDate), visit);

        // Planning the next visit is offered only while a visit dated today is shown.
        txtConfigureNextVisit.setVisibility(visitHappenedToday(visit) ? View.VISIBLE : View.GONE);

        // Planned operations come from the visit HiveUtils.getLastButOneVisit returns for the
        // hive, not from the visit being shown; a null result or a null plannedOperations list
        // leaves the preferred group empty.
        HiveVisit lastRealVisitBeforeThisVisit = HiveUtils.getLastButOneVisit(hive);


        List<HiveVisitOperation> plannedOperations = new LinkedList<>();
        if (lastRealVisitBeforeThisVisit != null && lastRealVisitBeforeThisVisit.plannedOperations != null) {
            for (HiveVisitOperation operation : lastRealVisitBeforeThisVisit.plannedOperations) {
                // The tree and the reset below work on the objects getACopy returns, not on the
                // entries stored in that visit's plannedOperations.
                plannedOperations.add(operation.getACopy());
            }
        }

        // The reset runs before the merge. getCompleteOperationsList then calls copyFrom on any
        // planned entry this visit recorded, so only those entries take values from the stored
        // operation.
        for (HiveVisitOperation operation : plannedOperations) {
            operation.performed = false;
        }

        activitiesTree.setAdapter(new ActivitiesTreeAdapter((NHiveActivity) getActivity(), plannedOperations,
                getCompleteOperationsList(visit.operations, plannedOperations, this), new HiveVisitOperationEditorListener() {
            @Override
            public void operationExecuted(HiveVisitOperation operation) {
                // Removes every entry equal to the operation, as List.remove(Object) matches by
                // equals, then adds it back once only if performed. Unticking drops it, and
                // ticking again leaves exactly one entry.
                while (visit.operations.contains(operation)) {
                    visit.operations.remove(operation);
                }
                if (operation.performed) {
                    visit.operations.add(operation);
                }

                // Each change is saved immediately through HivesManager under this hive's id.
                HivesManager.getInstance().saveHive(hive.id);
            }
        }));

        // The read-only list wraps visit.operations itself, the same list the tree listener above
        // edits.
        activitiesListReadOnly.setAdapter(new ActivitiesListReadOnlyAdapter((NHiveActivity)getActivity(), visit.operations));

        View visitItem = visitDetails.findViewById(R.id.visitItem);
        visitItem.setBackgroundResource(R.color.visitDetailsLightGrey);
        // Tapping the header closes the details: the panel goes back to the green background and
        // hides, and the visit list reappears, undoing showVisitInReadOnlyMode.
        visitItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitDetails.setBackgroundResource(R.color.visitGreen);
                visitDetailsContainer.setVisibility(View.GONE);
                listVisits.setVisibility(View.VISIBLE);
            }
        });

        txtConfigureNextVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NextVisitPlanningDialogFragment dialogFragment = new NextVisitPlanningDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(HiveActivitiesFragment.HIVE_ID_KEY, hiveId);
                dialogFragment.setArguments(bundle);
                // getContext() is cast to AppCompatActivity to reach its support fragment manager;
                // the dialog gets the hive id under HIVE_ID_KEY.
                dialogFragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(),
                        "edit frame");
            }
        });
    }

    /**
     * Same-day test in the device's default time zone, in which the year and the day of the year
     * must both match. For example, a visit at 23:50 yesterday has a different DAY_OF_YEAR and
     * does not count as today, while one at 00:05 today does.
     */
    private boolean visitHappenedToday(HiveVisit visit) {
        Calendar now = Calendar.getInstance();
        Calendar visitCalendar = Calendar.getInstance();
        visitCalendar.setTime(visit.date);
        return now.get(Calendar.YEAR) == visitCalendar.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == visitCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Builds the category map shown after the preferred group by replacing each catalog category's
     * list with a filtered one, matching with contains and indexOf and so with
     * HiveVisitOperation.equals. A catalog entry this visit recorded is replaced by the recorded
     * object, unless it is also planned. In that case the planned object takes the recorded values
     * through copyFrom, and the entry is left out of the category. Unrecorded entries stay unless
     * they are planned, so a planned operation appears only in the preferred group.
     */
    public static Map<String, List<HiveVisitOperation>> getCompleteOperationsList(List<HiveVisitOperation> realOperations,
                                                                           List<HiveVisitOperation> plannedOperations,
                                                                           Fragment fragment) {
        Map<String, List<HiveVisitOperation>> completeOperations = getAllPossibleOperations(fragment);
        for (String key : completeOperations.keySet()) {
            List<HiveVisitOperation> operations = completeOperations.get(key);
            List<HiveVisitOperation> partialOperations = new LinkedList<>();
            // Replacing the value of a key already present is not a structural change to the
            // TreeMap, so the keySet iteration carries on.
            completeOperations.put(key, partialOperations);
            for (HiveVisitOperation operation : operations) {
                // Example: a category [A, B, C] with recorded [B] and planned [C] becomes [A,
                // recorded B], and C is shown only in the preferred group.
                if (realOperations.contains(operation)) { // merge
                    if (plannedOperations.contains(operation)) {
                        HiveVisitOperation plannedOperation = plannedOperations.get(plannedOperations.indexOf(operation));
                        // The planned object takes the recorded values, so the preferred group
                        // shows what this visit stored; the entry is not added to the category as
                        // well.
                        plannedOperation.copyFrom(realOperations.get(realOperations.indexOf(operation)));
                    } else {
                        partialOperations.add(realOperations.get(realOperations.indexOf(operation)));
                    }
                } else {
                    if (!plannedOperations.contains(operation)) {
                        partialOperations.add(operation);
                    }
                }
            }
        }
        // Recorded operations that match no catalog entry are in none of the returned lists.
        return completeOperations;
    }

    /**
     * Returns the full catalog as six categories keyed by localized titles. Each category is a
     * list of newly created operations, built with false and, where a quantity applies, 0.
     */
    private static Map<String, List<HiveVisitOperation>> getAllPossibleOperations(Fragment fragment) {
        final List<String> orderOfCategories = new LinkedList<>();
        orderOfCategories.add(fragment.getResources().getString(R.string.general_characteristics));
        orderOfCategories.add(fragment.getResources().getString(R.string.about_queen));
        orderOfCategories.add(fragment.getResources().getString(R.string.swarming));
        orderOfCategories.add(fragment.getResources().getString(R.string.medicine_applied));
        orderOfCategories.add(fragment.getResources().getString(R.string.observation_diseases));
        orderOfCategories.add(fragment.getResources().getString(R.string.food_supliments));

        // Keys sort by their position in orderOfCategories rather than alphabetically, so groups
        // keep this order in any language. For example, about_queen at index 1 against swarming at
        // index 2 compares to -1, so about_queen comes first.
        Map<String, List<HiveVisitOperation>> allOperations = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return orderOfCategories.indexOf(lhs) - orderOfCategories.indexOf(rhs);
            }
        });

        List<HiveVisitOperation> generalCharacteristics = new LinkedList<>();
        generalCharacteristics.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_seen), false));
        generalCharacteristics.add(new HiveVisitOperation(fragment.getResources().getString(R.string.fresh_eggs), false));
        generalCharacteristics.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.honey_collected_frames_11), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        generalCharacteristics.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.honey_collected_frames_34), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        generalCharacteristics.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.honey_collected_frames_12), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        generalCharacteristics.add(new HiveVisitOperation(fragment.getResources().getString(R.string.no_honey), false));
        generalCharacteristics.add(new HiveVisitOperation(fragment.getResources().getString(R.string.no_bee_brread), false));
        // Each of the six categories ends with an empty-named custom entry carrying a UUID_TYPE
        // constant that differs from those of the other categories.
        generalCharacteristics.add(new HiveVisitOperation("", false, HiveVisitOperation.TYPE.CUSTOM_MIHAI, HiveVisitOperation.UUID_TYPE.GENERAL_SOMETHING_ELSE_MIHAI));

        allOperations.put(fragment.getResources().getString(R.string.general_characteristics), generalCharacteristics);
        List<HiveVisitOperation> aboutQueen = new LinkedList<>();
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_may_be_missing), false));
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.no_fresh_eggs), false));
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.only_old_brood), false));
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.hive_bezmetic), false));
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.shaken_hive_bezmetic), false));
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.fresh_eggs_provided), false));

        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_cell_provided), false));
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.virgin_queen_provided), false));
        aboutQueen.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_provided), false));
        aboutQueen.add(new HiveVisitOperation("", false, HiveVisitOperation.TYPE.CUSTOM, HiveVisitOperation.UUID_TYPE.ABOUT_QUEEN_SOMETHING_ELSE));
        allOperations.put(fragment.getResources().getString(R.string.about_queen), aboutQueen);

        List<HiveVisitOperation> swarming = new LinkedList<>();
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.seen_queen_eggs), false));
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.removed_queen_eggs), false));
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.barba_la_urdinis), false));
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.broken_nest), false));
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.reversed_bodies), false));
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.can_donate_brood), false));

         swarming.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.removed_brood_frames), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.hive_artificially_swarmed), false));
        swarming.add(new HiveVisitOperation(fragment.getResources().getString(R.string.hive_swarmed), false));
        swarming.add(new HiveVisitOperation("", false, HiveVisitOperation.TYPE.CUSTOM, HiveVisitOperation.UUID_TYPE.SWARMING_SOMETHING_ELSE));
        allOperations.put(fragment.getResources().getString(R.string.swarming), swarming);

        List<HiveVisitOperation> medicineApplied = new LinkedList<>();
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_amitraz), false));
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_acid_formic), false));
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_acid_oxalic), false));
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_timol), false));
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_varostop), false));
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_mavrirol), false));
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_something_else), false));
        // The medicine quantities use TYPE.WITH_QUANTITY, while the frame counts above use
        // TYPE.WITH_INTEGER_QUANTITY.
        medicineApplied.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_notestat), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineApplied.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_hive_alive), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineApplied.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_nozevit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineApplied.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_protofil), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineApplied.add(new HiveVisitOperation(fragment.getResources().getString(R.string.nosemoza_something_else), false));
        medicineApplied.add(new HiveVisitOperationWithQuantity("", false, 0, HiveVisitOperation.TYPE.CUSTOM_WITH_QUANTITY, HiveVisitOperation.UUID_TYPE.ADD_FOOD_SOMETHING_ELSE));
        allOperations.put(fragment.getResources().getString(R.string.medicine_applied), medicineApplied);

        List<HiveVisitOperation> observationDisease = new LinkedList<>();
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varroa), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.nosema), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.puiet_varos), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.loca_europeana), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.loca_americana), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.diharea), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.acarapis_woodi), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.paralizia_cronica), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.boala_neagra), false));
        observationDisease.add(new HiveVisitOperation(fragment.getResources().getString(R.string.intoxicatie), false));
        observationDisease.add(new HiveVisitOperation("", false, HiveVisitOperation.TYPE.CUSTOM, HiveVisitOperation.UUID_TYPE.DISEASES_SOMETHING_ELSE));
        allOperations.put(fragment.getResources().getString(R.string.observation_diseases), observationDisease);

        List<HiveVisitOperation> foodSuplements = new LinkedList<>();
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.food_sirop), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.food_turta_energetica), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.food_turta_proteica), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.hivealive), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.startovit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.apicomplex), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.apifitofort), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.apifitovit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodSuplements.add(new HiveVisitOperationWithQuantity("", false, 0, HiveVisitOperation.TYPE.CUSTOM_WITH_QUANTITY, HiveVisitOperation.UUID_TYPE.SUPLEMENTS_SOMETHING_ELSE));

        allOperations.put(fragment.getResources().getString(R.string.food_supliments), foodSuplements);

        return allOperations;
    }

    /**
     * Rebuilds the visit list adapter from the hive so the list is redrawn; suggestedAction and
     * visitNew are not used here.
     */
    @Override
    public void refresh(SUGGESTED_ACTION suggestedAction, HiveVisit visitNew) {
        listVisits.setAdapter(new NHiveVisitListAdapter(getActivity(), hive));
    }
}
