/*
 * Builds the catalogue of operations that can be recorded on a hive visit and turns their ids into
 * text for the screen. String constants act as ids, and a static block maps every one of them
 * except OLD to a string resource in displayIds, exposing the same keys as availableIds.
 * getAllPossibleOperations returns a new map from ActivitiesGroup to ordered lists of operations
 * named by those ids. getAllPossibleOperationsOld builds the same layout but names each entry with
 * already-translated text read through a Fragment. getDisplayName and getDisplayNameWithQuantity
 * resolve a name through displayIds when it is shown and fall back to the raw name.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members and keeps no per-instance state, so every caller shares the same
 * displayIds and availableIds.
 */
public class HiveVisitOperationsUtil {

	// Operation ids, also used as keys for the display names
	public static final String QUEEN_SEEN = "queenSeen";
	/**
	 * This id is separate from NO_FRESH_EGGS below. The two sit in different groups,
	 * GENERAL_CHARACTERISTICS and ABOUT_QUEEN, and each has its own display string.
	 */
	public static final String FRESH_EGGS = "freshEggs";
	/**
	 * The three honey ids are the only GENERAL_CHARACTERISTICS entries built as
	 * HiveVisitOperationWithQuantity with TYPE.WITH_INTEGER_QUANTITY. Both builders add them in
	 * the order 11, 34, 12, which follows this declaration order rather than the order of the put
	 * calls.
	 */
	public static final String HONEY_COLLECTED_FRAMES_11 = "honeyCollectedFrames11";
	public static final String HONEY_COLLECTED_FRAMES_34 = "honeyCollectedFrames34";
	public static final String HONEY_COLLECTED_FRAMES_12 = "honeyCollectedFrames12";

	/**
	 * NO_HONEY and NO_BEE_BREAD close the GENERAL_CHARACTERISTICS list as plain operations with no
	 * quantity, giving that group seven entries.
	 */
	public static final String NO_HONEY = "noHoney";
	public static final String NO_BEE_BREAD = "noBeeBread";

	/**
	 * The nine ids from here to QUEEN_PROVIDED make up the ABOUT_QUEEN list, all as plain
	 * operations without a quantity.
	 */
	public static final String QUEEN_MAY_BE_MISSING = "queenMayBeMissing";
	public static final String NO_FRESH_EGGS = "noFreshEggs";
	public static final String ONLY_OLD_BROOD = "onlyOldBrood";
	public static final String HIVE_BEZMETICIT = "hiveBezmeticit";
	public static final String SHAKEN_HIVE_BEZMETICIT = "shakenHiveBezmeticit";
	public static final String FRESH_EGGS_PROVIDED = "freshEggsProvided";
	/**
	 * The identifier is spelled differently from its value. displayIds and the built operations
	 * use only the value "queenCellProvided", so an operation already holding that text would lose
	 * its display name if the value changed.
	 */
	public static final String QUENN_CELL_PROVIDED = "queenCellProvided";
	public static final String VIRGIN_QUEEN_PROVIDED = "virginQueenProvided";
	public static final String QUEEN_PROVIDED = "queenProvided";

	/**
	 * These nine ids form the SWARMING list, in which REMOVED_BROOD_FRAMES is the only entry that
	 * carries an integer quantity.
	 */
	public static final String SEEN_QUEEN_EGGS = "seenQueenEggs";
	public static final String REMOVED_QUEEN_EGGS = "removedQueenEggs";
	public static final String BARBA_LA_URDINIS = "barbaLaUrdinis";
	public static final String BROKEN_NEST = "brokenNest";
	public static final String REVERSED_BODIES = "reversedBodies";
	public static final String CAN_DONATE_BROOD = "canDonateBrood";
	public static final String REMOVED_BROOD_FRAMES = "removedBroodFrames";
	/**
	 * As with the queen-cell id, the identifier and the stored value differ in spelling, and only
	 * the value reaches displayIds and the operations.
	 */
	public static final String HIVE_ARTIFICALLY_SWARMED = "hiveArtificiallySwarmed";
	public static final String HIVE_SWARMED = "hiveSwarmed";

	/**
	 * The twelve ids from here to NOSEMOZA_SOMETHING_ELSE fill MEDICINE_APPLIED in this order. The
	 * VAROOZA ids and NOSEMOZA_SOMETHING_ELSE are plain, while the other four NOSEMOZA ids take a
	 * TYPE.WITH_QUANTITY amount starting at 0.
	 */
	public static final String VAROOZA_AMITRAZ = "varoozaAmitraz";
	public static final String VAROOZA_ACID_FORMIC = "varoozaAcidFormic";
	public static final String VAROOZA_ACID_OXALIC = "varoozaAcidOxalic";
	public static final String VAROOZA_TIMOL = "varoozaTimol";
	public static final String VAROOZA_VAROSTOP = "varoozaVarostop";
	public static final String VAROOZA_MAVRIROL = "varoozaMavrirol";
	public static final String VAROOZA_SOMETHING_ELSE = "varoozaSomethingElse";
	public static final String NOSEMOZA_NOTESTAT = "nosemozaNotestat";
	public static final String NOSEMOZA_HIVE_ALIVE = "nosemozaHiveAlive";
	public static final String NOSEMOZA_NOZEVIT = "nosemozaNozevit";
	public static final String NOSEMOZA_PROTOFIL = "nosemozaProtofil";
	public static final String NOSEMOZA_SOMETHING_ELSE = "nosemozaSomethingElse";

	/**
	 * The ten ids from here to INTOXICATIE form OBSERVATION_DISEASES, all as plain operations.
	 */
	public static final String VARROA = "varroa";
	public static final String NOSEMA = "nosema";
	public static final String PUIET_VAROS = "puietVaros";
	public static final String LOCA_EUROPEANA = "locaEuropeana";
	public static final String LOCA_AMERICANA = "locaAmericana";
	public static final String DIHAREA = "diharea";
	public static final String ACARAPIS_WOODI = "acarapisWoodi";
	public static final String PARALIZIA_CRONICA = "paraliziaCronica";
	public static final String BOALA_NEAGRA = "boalaNeagra";
	public static final String INTOXICATIE = "intoxicatie";

	/**
	 * In getAllPossibleOperations these eight ids, followed by PROTOFIL, make up FOOD_SUPLIMENTS,
	 * each with TYPE.WITH_QUANTITY and quantity 0. The Fragment-based builder lists only these
	 * eight.
	 */
	public static final String FOOD_SIROP = "foodSirop";
	public static final String FOOD_TURTA_ENEGETICA = "foodTurtaEnergetica";
	public static final String FOOD_TURTA_PROTEICA = "foodTurtaProteica";
	public static final String HIVE_ALIVE = "hiveAlive";
	public static final String STAROVIT = "starovit";
	public static final String APICOMPLEX = "apicomplex";
	public static final String APIFITOFORT = "apifitofort";
	public static final String APIFITOVIT = "apifitovit";

	/**
	 * PROTOFIL is a separate id from NOSEMOZA_PROTOFIL. This one sits in the food list and the
	 * other in MEDICINE_APPLIED, and each has its own string resource.
	 */
	public static final String PROTOFIL = "protofil";
	/**
	 * SOMETHING_ELSE has an entry in displayIds, but the SOMETHING_ELSE group built below holds an
	 * operation with an empty name rather than this id.
	 */
	public static final String SOMETHING_ELSE = "somethingElse";

	// Old ones
	public static final String OLD = "old";

	/**
	 * Maps each operation id to a string resource id. It is a public, mutable static HashMap
	 * filled once in the static block, and both display-name methods read from it, so an id with
	 * no entry here is shown as its raw text.
	 */
	public static Map<String, Integer> displayIds = new HashMap<>();

	/**
	 * Reassigned in the static block, so this initial empty set is never the one callers see once
	 * the class has loaded.
	 */
	public static Set<String> availableIds = new HashSet<>();

	static {
		// Runs once when the class loads, before any method here can read displayIds. The order of
		// the put calls has no effect because HashMap keeps no ordering.
		displayIds.put(QUEEN_SEEN, R.string.queen_seen);
		displayIds.put(FRESH_EGGS, R.string.fresh_eggs);
		displayIds.put(HONEY_COLLECTED_FRAMES_11, R.string.honey_collected_frames_11);
		displayIds.put(HONEY_COLLECTED_FRAMES_12, R.string.honey_collected_frames_12);
		displayIds.put(HONEY_COLLECTED_FRAMES_34, R.string.honey_collected_frames_34);
		displayIds.put(NO_HONEY, R.string.no_honey);
		displayIds.put(NO_BEE_BREAD, R.string.no_bee_brread);

		displayIds.put(QUEEN_MAY_BE_MISSING, R.string.queen_may_be_missing);
		displayIds.put(NO_FRESH_EGGS, R.string.no_fresh_eggs);
		displayIds.put(ONLY_OLD_BROOD, R.string.only_old_brood);
		displayIds.put(HIVE_BEZMETICIT, R.string.hive_bezmetic);
		displayIds.put(SHAKEN_HIVE_BEZMETICIT, R.string.shaken_hive_bezmetic);
		displayIds.put(FRESH_EGGS_PROVIDED, R.string.fresh_eggs_provided);
		displayIds.put(QUENN_CELL_PROVIDED, R.string.queen_cell_provided);
		displayIds.put(VIRGIN_QUEEN_PROVIDED, R.string.virgin_queen_provided);
		displayIds.put(QUEEN_PROVIDED, R.string.queen_provided);

		displayIds.put(SEEN_QUEEN_EGGS, R.string.seen_queen_eggs);
		displayIds.put(REMOVED_QUEEN_EGGS, R.string.removed_queen_eggs);
		displayIds.put(BARBA_LA_URDINIS, R.string.barba_la_urdinis);
		displayIds.put(BROKEN_NEST, R.string.broken_nest);
		displayIds.put(REVERSED_BODIES, R.string.reversed_bodies);
		displayIds.put(CAN_DONATE_BROOD, R.string.can_donate_brood);
		displayIds.put(REMOVED_BROOD_FRAMES, R.string.removed_brood_frames);
		displayIds.put(HIVE_ARTIFICALLY_SWARMED, R.string.hive_artificially_swarmed);
		displayIds.put(HIVE_SWARMED, R.string.hive_swarmed);

		displayIds.put(VAROOZA_AMITRAZ, R.string.varooza_amitraz);
		displayIds.put(VAROOZA_ACID_FORMIC, R.string.varooza_acid_formic);
		displayIds.put(VAROOZA_ACID_OXALIC, R.string.varooza_acid_oxalic);
		displayIds.put(VAROOZA_TIMOL, R.string.varooza_timol);
		displayIds.put(VAROOZA_VAROSTOP, R.string.varooza_varostop);
		displayIds.put(VAROOZA_MAVRIROL, R.string.varooza_mavrirol);
		displayIds.put(VAROOZA_SOMETHING_ELSE, R.string.varooza_something_else);
		displayIds.put(NOSEMOZA_NOTESTAT, R.string.nosemoza_notestat);
		displayIds.put(NOSEMOZA_HIVE_ALIVE, R.string.nosemoza_hive_alive);
		displayIds.put(NOSEMOZA_NOZEVIT, R.string.nosemoza_nozevit);
		displayIds.put(NOSEMOZA_PROTOFIL, R.string.nosemoza_protofil);
		displayIds.put(NOSEMOZA_SOMETHING_ELSE, R.string.nosemoza_something_else);

		displayIds.put(VARROA, R.string.varroa);
		displayIds.put(NOSEMA, R.string.nosema);
		displayIds.put(PUIET_VAROS, R.string.puiet_varos);
		displayIds.put(LOCA_EUROPEANA, R.string.loca_europeana);
		displayIds.put(LOCA_AMERICANA, R.string.loca_americana);
		displayIds.put(DIHAREA, R.string.diharea);
		displayIds.put(ACARAPIS_WOODI, R.string.acarapis_woodi);
		displayIds.put(PARALIZIA_CRONICA, R.string.paralizia_cronica);
		displayIds.put(BOALA_NEAGRA, R.string.boala_neagra);
		displayIds.put(INTOXICATIE, R.string.intoxicatie);

		displayIds.put(FOOD_SIROP, R.string.food_sirop);
		displayIds.put(FOOD_TURTA_ENEGETICA, R.string.food_turta_energetica);
		displayIds.put(FOOD_TURTA_PROTEICA, R.string.food_turta_proteica);
		displayIds.put(HIVE_ALIVE, R.string.hivealive);
		displayIds.put(STAROVIT, R.string.startovit);
		displayIds.put(APICOMPLEX, R.string.apicomplex);
		displayIds.put(APIFITOFORT, R.string.apifitofort);
		displayIds.put(APIFITOVIT, R.string.apifitovit);

		displayIds.put(PROTOFIL, R.string.protofil);
		displayIds.put(SOMETHING_ELSE, R.string.something_else);

		// keySet returns a live view of the map rather than a copy. An id is therefore in
		// availableIds exactly when it has a display string, later puts show up without
		// reassignment, and removing from the set also removes the map entry.
		availableIds = displayIds.keySet();
	}

	/**
	 * Builds the same group-to-list layout as getAllPossibleOperations, but names each operation
	 * with the translated text of its string resource. Because that text is read through
	 * fragment.getResources(), the fragment must be attached to a context when this is called.
	 * displayIds is keyed by ids rather than translated text, so getDisplayName on these
	 * operations normally finds no entry and returns the stored text unchanged.
	 */
	public static Map<ActivitiesGroup, List<HiveVisitOperation>> getAllPossibleOperationsOld(Fragment fragment) {
		// HashMap gives no fixed order when iterating over groups. Order within each group comes
		// from the insertion order of the LinkedList.
		Map<ActivitiesGroup, List<HiveVisitOperation>> map = new HashMap<>();

		List<HiveVisitOperation> generalCharacteristics = new LinkedList<>();
		generalCharacteristics.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.queen_seen), false));
		generalCharacteristics.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.fresh_eggs), false));
		generalCharacteristics.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.honey_collected_frames_11), false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		generalCharacteristics.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.honey_collected_frames_34), false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		generalCharacteristics.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.honey_collected_frames_12), false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		generalCharacteristics.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.no_honey), false));
		generalCharacteristics.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.no_bee_brread), false));

		map.put(ActivitiesGroup.GENERAL_CHARACTERISTICS, generalCharacteristics);

		List<HiveVisitOperation> aboutQueen = new LinkedList<>();
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.queen_may_be_missing), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.no_fresh_eggs), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.only_old_brood), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.hive_bezmetic), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.shaken_hive_bezmetic), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.fresh_eggs_provided), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.queen_cell_provided), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.virgin_queen_provided), false));
		aboutQueen.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.queen_provided), false));

		map.put(ActivitiesGroup.ABOUT_QUEEN, aboutQueen);

		List<HiveVisitOperation> swarming = new LinkedList<>();
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.seen_queen_eggs), false));
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.removed_queen_eggs), false));
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.barba_la_urdinis), false));
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.broken_nest), false));
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.reversed_bodies), false));
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.can_donate_brood), false));
		swarming.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.removed_brood_frames), false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.hive_artificially_swarmed), false));
		swarming.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.hive_swarmed), false));

		map.put(ActivitiesGroup.SWARMING, swarming);

		List<HiveVisitOperation> medicineApplied = new LinkedList<>();
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.varooza_amitraz), false));
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.varooza_acid_formic), false));
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.varooza_acid_oxalic), false));
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.varooza_timol), false));
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.varooza_varostop), false));
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.varooza_mavrirol), false));
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.varooza_something_else), false));
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.nosemoza_notestat), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.nosemoza_hive_alive), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.nosemoza_nozevit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.nosemoza_protofil), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.nosemoza_something_else), false));

		map.put(ActivitiesGroup.MEDICINE_APPLIED, medicineApplied);

		List<HiveVisitOperation> observationDiseases = new LinkedList<>();
        observationDiseases.add(new HiveVisitOperation(
                fragment.getResources().getString(R.string.varroa), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.nosema), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.puiet_varos), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.loca_europeana), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.loca_americana), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.diharea), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.acarapis_woodi), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.paralizia_cronica), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.boala_neagra), false));
		observationDiseases.add(new HiveVisitOperation(
				fragment.getResources().getString(R.string.intoxicatie), false));

		map.put(ActivitiesGroup.OBSERVATION_DISEASES, observationDiseases);

		// Unlike the id-based builder, this food list has no PROTOFIL entry, so it holds eight
		// items rather than nine.
		List<HiveVisitOperation> foodSupliments = new LinkedList<>();
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.food_sirop), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.food_turta_energetica), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.food_turta_proteica), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.hivealive), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.startovit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.apicomplex), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.apifitofort), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				fragment.getResources().getString(R.string.apifitovit), false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));

		map.put(ActivitiesGroup.FOOD_SUPLIMENTS, foodSupliments);

		List<HiveVisitOperation> somethingElse = new LinkedList<>();
		// This is the same single custom entry as in the id-based builder. It needs no resource
		// lookup, so it is the only item here not read through the fragment.
		somethingElse.add(new HiveVisitOperation(
				"",
				false,
				HiveVisitOperation.TYPE.CUSTOM_MIHAI,
				HiveVisitOperation.UUID_TYPE.GENERAL_SOMETHING_ELSE_MIHAI));

		map.put(ActivitiesGroup.SOMETHING_ELSE, somethingElse);

		return map;
	}

	/**
	 * Returns a fresh map on every call, with each list built from the id constants, so no Context
	 * is needed and changes to one result's operations do not carry into later calls. Names stay
	 * as ids until getDisplayName turns them into text when shown. Group sizes are
	 * GENERAL_CHARACTERISTICS 7, ABOUT_QUEEN 9, SWARMING 9, MEDICINE_APPLIED 12,
	 * OBSERVATION_DISEASES 10, FOOD_SUPLIMENTS 9 and SOMETHING_ELSE 1.
	 */
	public static Map<ActivitiesGroup, List<HiveVisitOperation>> getAllPossibleOperations() {
		Map<ActivitiesGroup, List<HiveVisitOperation>> map = new HashMap<>();

		List<HiveVisitOperation> generalCharacteristics = new LinkedList<>();
		generalCharacteristics.add(new HiveVisitOperation(
				QUEEN_SEEN, false));
		generalCharacteristics.add(new HiveVisitOperation(
				FRESH_EGGS, false));
		// Every entry in both builders starts with the flag false, and quantity entries also start
		// at 0.
		generalCharacteristics.add(new HiveVisitOperationWithQuantity(
				HONEY_COLLECTED_FRAMES_11, false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		generalCharacteristics.add(new HiveVisitOperationWithQuantity(
				HONEY_COLLECTED_FRAMES_34, false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		generalCharacteristics.add(new HiveVisitOperationWithQuantity(
				HONEY_COLLECTED_FRAMES_12, false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		generalCharacteristics.add(new HiveVisitOperation(
				NO_HONEY, false));
		generalCharacteristics.add(new HiveVisitOperation(
				NO_BEE_BREAD, false));

		// Keys are ActivitiesGroup constants, and putting the same group a second time would
		// replace the earlier list. Each group is therefore put exactly once.
		map.put(ActivitiesGroup.GENERAL_CHARACTERISTICS, generalCharacteristics);

		List<HiveVisitOperation> aboutQueen = new LinkedList<>();
		aboutQueen.add(new HiveVisitOperation(
				QUEEN_MAY_BE_MISSING, false));
		aboutQueen.add(new HiveVisitOperation(
				NO_FRESH_EGGS, false));
		aboutQueen.add(new HiveVisitOperation(
				ONLY_OLD_BROOD, false));
		aboutQueen.add(new HiveVisitOperation(
				HIVE_BEZMETICIT, false));
		aboutQueen.add(new HiveVisitOperation(
				SHAKEN_HIVE_BEZMETICIT, false));
		aboutQueen.add(new HiveVisitOperation(
				FRESH_EGGS_PROVIDED, false));
		aboutQueen.add(new HiveVisitOperation(
				QUENN_CELL_PROVIDED, false));
		aboutQueen.add(new HiveVisitOperation(
				VIRGIN_QUEEN_PROVIDED, false));
		aboutQueen.add(new HiveVisitOperation(
				QUEEN_PROVIDED, false));

		map.put(ActivitiesGroup.ABOUT_QUEEN, aboutQueen);

		List<HiveVisitOperation> swarming = new LinkedList<>();
		swarming.add(new HiveVisitOperation(
				SEEN_QUEEN_EGGS, false));
		swarming.add(new HiveVisitOperation(
				REMOVED_QUEEN_EGGS, false));
		swarming.add(new HiveVisitOperation(
				BARBA_LA_URDINIS, false));
		swarming.add(new HiveVisitOperation(
				BROKEN_NEST, false));
		swarming.add(new HiveVisitOperation(
				REVERSED_BODIES, false));
		swarming.add(new HiveVisitOperation(
				CAN_DONATE_BROOD, false));
		swarming.add(new HiveVisitOperationWithQuantity(
				REMOVED_BROOD_FRAMES, false,0, HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY));
		swarming.add(new HiveVisitOperation(
				HIVE_ARTIFICALLY_SWARMED, false));
		swarming.add(new HiveVisitOperation(
				HIVE_SWARMED, false));

		map.put(ActivitiesGroup.SWARMING, swarming);

		List<HiveVisitOperation> medicineApplied = new LinkedList<>();
		medicineApplied.add(new HiveVisitOperation(
				VAROOZA_AMITRAZ, false));
		medicineApplied.add(new HiveVisitOperation(
				VAROOZA_ACID_FORMIC, false));
		medicineApplied.add(new HiveVisitOperation(
				VAROOZA_ACID_OXALIC, false));
		medicineApplied.add(new HiveVisitOperation(
				VAROOZA_TIMOL, false));
		medicineApplied.add(new HiveVisitOperation(
				VAROOZA_VAROSTOP, false));
		medicineApplied.add(new HiveVisitOperation(
				VAROOZA_MAVRIROL, false));
		medicineApplied.add(new HiveVisitOperation(
				VAROOZA_SOMETHING_ELSE, false));
		// These four NOSEMOZA entries use TYPE.WITH_QUANTITY, not the WITH_INTEGER_QUANTITY used
		// for the frame counts earlier.
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				NOSEMOZA_NOTESTAT, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				NOSEMOZA_HIVE_ALIVE, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				NOSEMOZA_NOZEVIT, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperationWithQuantity(
				NOSEMOZA_PROTOFIL, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		medicineApplied.add(new HiveVisitOperation(
				NOSEMOZA_SOMETHING_ELSE, false));

		map.put(ActivitiesGroup.MEDICINE_APPLIED, medicineApplied);

		List<HiveVisitOperation> observationDiseases = new LinkedList<>();
		observationDiseases.add(new HiveVisitOperation(
				VARROA, false));
		observationDiseases.add(new HiveVisitOperation(
				NOSEMA, false));
		observationDiseases.add(new HiveVisitOperation(
				PUIET_VAROS, false));
		observationDiseases.add(new HiveVisitOperation(
				LOCA_EUROPEANA, false));
		observationDiseases.add(new HiveVisitOperation(
				LOCA_AMERICANA, false));
		observationDiseases.add(new HiveVisitOperation(
				DIHAREA, false));
		observationDiseases.add(new HiveVisitOperation(
				ACARAPIS_WOODI, false));
		observationDiseases.add(new HiveVisitOperation(
				PARALIZIA_CRONICA, false));
		observationDiseases.add(new HiveVisitOperation(
				BOALA_NEAGRA, false));
		observationDiseases.add(new HiveVisitOperation(
				INTOXICATIE, false));

		map.put(ActivitiesGroup.OBSERVATION_DISEASES, observationDiseases);

		List<HiveVisitOperation> foodSupliments = new LinkedList<>();
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				FOOD_SIROP, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				FOOD_TURTA_ENEGETICA, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				FOOD_TURTA_PROTEICA, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				HIVE_ALIVE, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				STAROVIT, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				APICOMPLEX, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				APIFITOFORT, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				APIFITOVIT, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));
		// PROTOFIL is the ninth food entry and appears only in this builder.
		foodSupliments.add(new HiveVisitOperationWithQuantity(
				PROTOFIL, false, 0, HiveVisitOperation.TYPE.WITH_QUANTITY));

		map.put(ActivitiesGroup.FOOD_SUPLIMENTS, foodSupliments);

		List<HiveVisitOperation> somethingElse = new LinkedList<>();
		// The empty name is not a key in displayIds, so both display methods return this
		// operation's name exactly as it is stored.
		somethingElse.add(new HiveVisitOperation(
				"",
				false,
				HiveVisitOperation.TYPE.CUSTOM_MIHAI,
				HiveVisitOperation.UUID_TYPE.GENERAL_SOMETHING_ELSE_MIHAI));

		map.put(ActivitiesGroup.SOMETHING_ELSE, somethingElse);

		return map;
	}

	/**
	 * Looks the operation's name up in displayIds. A known id such as QUEEN_SEEN returns the
	 * activity's text for R.string.queen_seen. Any other name comes back unchanged, for example
	 * "old" or a name built by getAllPossibleOperationsOld. A null operation fails on the field
	 * read, and the activity is used only when the id is found.
	 */
	public static String getDisplayName(HiveVisitOperation operation, Activity activity) {
		Integer r = displayIds.get(operation.operationName);
		if (r != null) {
			return activity.getResources().getString(r);
		}
		return operation.operationName;
	}

	/**
	 * Uses the same lookup and fallback as getDisplayName, adding a suffix only for operations
	 * that carry a quantity.
	 */
	public static String getDisplayNameWithQuantity(HiveVisitOperation operation, Activity activity) {
		String quantity = "";
		// The instanceof check also matches any subclass of HiveVisitOperationWithQuantity, and
		// plain operations get no suffix. For a FOOD_SIROP entry, the result is the food_sirop
		// text, then " - ", then the quantity in the form string concatenation gives its type.
		if (operation instanceof HiveVisitOperationWithQuantity) {
			quantity = " - " + ((HiveVisitOperationWithQuantity) operation ).quantity;
		}
		Integer r = displayIds.get(operation.operationName);
		if (r != null) {
			return activity.getResources().getString(r) + quantity;
		}
		// Names not found in the table still get the suffix. A quantity entry from
		// getAllPossibleOperationsOld therefore shows its stored translated text followed by " - "
		// and the quantity.
		return operation.operationName + quantity;
	}
}
