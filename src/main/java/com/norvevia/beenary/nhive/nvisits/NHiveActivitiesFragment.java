/*
 * Shows a hive's visit history and, on request, a list of editors for today's visit. onCreateView
 * loads the hive through HivesManager with the ID from the fragment arguments, then fills the
 * visit list and a horizontal row of activity groups whose adapter calls back groupSelected or
 * groupClosed. groupSelected hides the visit list and shows editors for every operation in the
 * chosen group, with any operation already recorded today replacing its default. Each change from
 * an editor is written into today's visit and the hive is saved at once. groupClosed switches back
 * and rebuilds the visit list so that it shows those changes.
 */
package com.norvevia.beenary.nhive.nvisits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.visit.HiveVisitOperationEditorListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NHiveActivitiesFragment extends Fragment {

    // The ID of the hive whose details will be displayed here.
    private int hiveId;

    // The hive whose details will be displayed here.
    private Hive hive;

    // Constants for fields that will be serialized in the bundle.
    public static final String HIVE_ID_KEY = "hiveIdKey";

    // The lists.
    private ListView listVisits;
    private ListView listActivities;

    /**
     * The arguments must hold HIVE_ID_KEY, because getArguments returns null when no arguments
     * were set. The same Hive object is then shared with the adapters and the editor listener,
     * which change it in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read the hive ID from the fragment arguments.
        hiveId = getArguments().getInt(HIVE_ID_KEY);

        // Find the hive.
        hive = HivesManager.getInstance().getHive(hiveId);

        View rootView = inflater.inflate(R.layout.fragment_nnhive_activities, container, false);

        listVisits = (ListView) rootView.findViewById(R.id.listVisits);
        listVisits.setAdapter(new NHiveVisitListAdapter(getActivity(), hive));

        RecyclerView activitiesGroupsList = (RecyclerView) rootView.findViewById(R.id.listActivitiesGroups);
        activitiesGroupsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds this fragment and calls groupSelected or groupClosed on it when a
        // button is clicked.
        activitiesGroupsList.setAdapter(new ActivitiesGroupRecyvlerViewAdapter(getActivity(), this));

        // Filled only in groupSelected; groupSelected and groupClosed switch between the two lists
        // by setting their visibility.
        listActivities = (ListView) rootView.findViewById(R.id.listActivities);

        return rootView;
    }

    public void groupSelected(ActivitiesGroup activitiesGroup) {
        listVisits.setVisibility(View.GONE);
        listActivities.setVisibility(View.VISIBLE);
        // Starts as an empty list, so that when no visit exists today every operation in the group
        // shows its unperformed default.
        List<HiveVisitOperation> todayOperations = new LinkedList<>();
        if (HiveUtils.getTodayVisit(hive) != null) {
            // This is the live operations list of today's visit, so entries that match below are
            // the same objects stored in the visit.
            todayOperations = HiveUtils.getTodayVisit(hive).operations;
        }
        // Rebuilds the full catalogue from resources on every selection and keeps only the list
        // for the chosen group.
        List<HiveVisitOperation> operations = getCompleteOperationsList(todayOperations, this).get(activitiesGroup);
        listActivities.setAdapter(new ActivitiesEditorsAdapter(getActivity(), operations, new HiveVisitOperationEditorListener() {
            @Override
            public void operationExecuted(HiveVisitOperation operation) {
                // The helper is called again on every use instead of being kept in a variable. The
                // loop removes every entry equal to the operation, by equals, so the add below
                // leaves exactly one copy.
                while (HiveUtils.getOrCreateTodayVisit(hive).operations.contains(operation)) {
                    HiveUtils.getOrCreateTodayVisit(hive).operations.remove(operation);
                }
                // An operation that is not performed is only removed, so unchecking an item drops
                // it from today's visit.
                if (operation.performed) {
                    // Add the operation.
                    HiveUtils.getOrCreateTodayVisit(hive).operations.add(operation);
                }
                // Saves the whole hive, by its id, after every single change.
                HivesManager.getInstance().saveHive(hive.id);
            }
        }));
    }

    /**
     * A new adapter is built so the rows reflect the visits as they stand now, including today's
     * edits.
     */
    public void groupClosed() {
        listActivities.setVisibility(View.GONE);
        listVisits.setVisibility(View.VISIBLE);
        listVisits.setAdapter(new NHiveVisitListAdapter(getActivity(), hive));
    }

    /**
     * True when the year and the day of the year match in the default time zone; the time of day
     * is ignored.
     */
    private boolean visitHappenedToday(HiveVisit hiveVisit) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar visitCalendar = Calendar.getInstance();
        visitCalendar.setTime(hiveVisit.date);
        return todayCalendar.get(Calendar.YEAR) == visitCalendar.get(Calendar.YEAR) && todayCalendar.get(Calendar.DAY_OF_YEAR) == visitCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Takes the catalogue and, group by group, replaces each default with the matching entry from
     * visitOperations when one is equal to it by equals. indexOf picks the first match, and
     * catalogue order is kept. Example: if today's visit holds a performed queen_seen operation,
     * the general list gets that stored object at index 0 instead of the fresh default. Recorded
     * operations that match nothing in the catalogue appear in no group.
     */
    public static Map<ActivitiesGroup, List<HiveVisitOperation>> getCompleteOperationsList(List<HiveVisitOperation> visitOperations, Fragment fragment) {
        Map<ActivitiesGroup, List<HiveVisitOperation>> allPossibleOperations = getAllPossibleOperations(fragment);
        // Putting new values under existing keys is not a structural change to the HashMap, so it
        // does not disturb this iteration over keySet.
        for (ActivitiesGroup activitiesGroup : allPossibleOperations.keySet()) {
            List<HiveVisitOperation> completeOperations = allPossibleOperations.get(activitiesGroup);
            List<HiveVisitOperation> operations = new LinkedList<>();
            for (HiveVisitOperation operation : completeOperations) {
                if (visitOperations.contains(operation)) {
                    operations.add(visitOperations.get(visitOperations.indexOf(operation)));
                } else {
                    operations.add(operation);
                }
            }
            allPossibleOperations.put(activitiesGroup, operations);
        }
        return allPossibleOperations;
    }

    /**
     * Builds new objects on every call, each one unperformed with a quantity of 0. The labels are
     * read through the fragment's resources, so the fragment must be attached. Six groups get a
     * list and SOMETHING_ELSE gets no entry. The order of insertion into each LinkedList is the
     * order shown on screen.
     */
    public static Map<ActivitiesGroup, List<HiveVisitOperation>> getAllPossibleOperations(Fragment fragment) {
        Map<ActivitiesGroup, List<HiveVisitOperation>> allOperations = new HashMap<>();
        List<HiveVisitOperation> generalActivities = new LinkedList<>();
        generalActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_seen), false));
        generalActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.fresh_eggs), false));
        // Counts of harvested honey frames use the integer quantity type.
        generalActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.honey_collected_frames_11), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        generalActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.honey_collected_frames_34), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        generalActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.honey_collected_frames_12), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        generalActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.no_honey), false));
        generalActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.no_bee_brread), false));
        allOperations.put(ActivitiesGroup.GENERAL_CHARACTERISTICS, generalActivities);
        List<HiveVisitOperation> queenActivities = new LinkedList<>();
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_may_be_missing), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.no_fresh_eggs), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.only_old_brood), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.hive_bezmetic), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.shaken_hive_bezmetic), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.fresh_eggs_provided), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_cell_provided), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.virgin_queen_provided), false));
        queenActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.queen_provided), false));
        allOperations.put(ActivitiesGroup.ABOUT_QUEEN, queenActivities);
        List<HiveVisitOperation> swarmingActivities = new LinkedList<>();
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.seen_queen_eggs), false));
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.removed_queen_eggs), false));
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.barba_la_urdinis), false));
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.broken_nest), false));
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.reversed_bodies), false));
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.can_donate_brood), false));
        // The count of removed brood frames also uses the integer quantity type.
        swarmingActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.removed_brood_frames), false, 0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.hive_artificially_swarmed), false));
        swarmingActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.hive_swarmed), false));
        allOperations.put(ActivitiesGroup.SWARMING, swarmingActivities);
        List<HiveVisitOperation> medicineActivities = new LinkedList<>();
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_amitraz), false));
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_acid_formic), false));
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_acid_oxalic), false));
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_timol), false));
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_varostop), false));
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_mavrirol), false));
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varooza_something_else), false));
        // Medicine doses use the plain quantity type, unlike the frame counts above.
        medicineActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_notestat), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_hive_alive), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_nozevit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.nosemoza_protofil), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        medicineActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.nosemoza_something_else), false));
        allOperations.put(ActivitiesGroup.MEDICINE_APPLIED, medicineActivities);
        List<HiveVisitOperation> diseasesActivities = new LinkedList<>();
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.varroa), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.nosema), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.puiet_varos), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.loca_europeana), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.loca_americana), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.diharea), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.acarapis_woodi), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.paralizia_cronica), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.boala_neagra), false));
        diseasesActivities.add(new HiveVisitOperation(fragment.getResources().getString(R.string.intoxicatie), false));
        allOperations.put(ActivitiesGroup.OBSERVATION_DISEASES, diseasesActivities);
        List<HiveVisitOperation> foodActivities = new LinkedList<>();
        // Every food and supplement entry carries a plain quantity.
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.food_sirop), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.food_turta_energetica), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.food_turta_proteica), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.hivealive), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.startovit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.apicomplex), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.apifitofort), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        foodActivities.add(new HiveVisitOperationWithQuantity(fragment.getResources().getString(R.string.apifitovit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
        allOperations.put(ActivitiesGroup.FOOD_SUPLIMENTS, foodActivities);
        return allOperations;
    }

}
