/*
 * Enumerates the operation kinds that can be recorded on a hive visit. Each kind carries a string
 * key distinct from its constant name. A static map built once from values() turns a stored key
 * back into its constant, and toString returns the key, so string output shows the key rather than
 * the Java name.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import java.util.HashMap;
import java.util.Map;

public enum HiveVisitOperationType {

	//Lucra la stupina
	QUEEN_SEEN("queenSeen"),
	FRESH_EGGS("freshEggs"),
	HONEY_COLLECTED_FRAMES_11("honeyCollectedFrames11"),
	HONEY_COLLECTED_FRAMES_34("honeyCollectedFrames34"),
	HONEY_COLLECTED_FRAMES_12("honeyCollectedFrames12"),
	NO_HONEY("noHoney"),
	NO_BEE_BREAD("noBeeBread"),
	QUEEN_MAY_BE_MISSING("queenMayBeMissing"),
	NO_FRESH_EGGS("noFreshEggs"),
	ONLY_OLD_BROOD("onlyOldBrood"),
	HIVE_BEZMETICIT("hiveBezmeticit"),
	SHAKEN_HIVE_BEZMETICIT("shakenHiveBezmeticit"),
	FRESH_EGGS_PROVIDED("freshEggsProvided"),
	/**
	 * The key is spelled "queenCellProvided" and differs from the constant's spelling. Lookups by
	 * key are unaffected.
	 */
	QUENN_CELL_PROVIDED("queenCellProvided"),
	VIRGIN_QUEEN_PROVIDED("virginQueenProvided"),
	QUEEN_PROVIDED("queenProvided"),
	SEEN_QUEEN_EGGS("seenQueenEggs"),
	REMOVED_QUEEN_EGGS("removedQueenEggs"),
	BARBA_LA_URDINIS("barbaLaUrdinis"),
	BROKEN_NEST("brokenNest"),
	REVERSED_BODIES("reversedBodies"),
	CAN_DONATE_BROOD("canDonateBrood"),
	REMOVED_BROOD_FRAMES("removedBroodFrames"),
	HIVE_ARTIFICALLY_SWARMED("hiveArtificiallySwarmed"),
	HIVE_SWARMED("hiveSwarmed"),

	//Adauga medicatie
	VAROOZA_AMITRAZ("varoozaAmitraz"),
	VAROOZA_ACID_FORMIC("varoozaAcidFormic"),
	VAROOZA_ACID_OXALIC("varoozaAcidOxalic"),
	VAROOZA_TIMOL("varoozaTimol"),
	VAROOZA_VAROSTOP("varoozaVarostop"),
	VAROOZA_MAVRIROL("varoozaMavrirol"),
	VAROOZA_SOMETHING_ELSE("varoozaSomethingElse"),

	NOSEMOZA_NOTESTAT("nosemozaNotestat"),
	NOSEMOZA_HIVE_ALIVE("nosemozaHiveAlive"),
	NOSEMOZA_NOZEVIT("nosemozaNozevit"),
	NOSEMOZA_PROTOFIL("nosemozaProtofil"),
	NOSEMOZA_SOMETHING_ELSE("nosemozaSomethingElse"),

	//Boli
	VARROA("varroa"),
	NOSEMA("nosema"),
	PUIET_VAROS("puietVaros"),
	LOCA_EUROPEANA("locaEuropeana"),
	LOCA_AMERICANA("locaAmericana"),
	DIHAREA("diharea"),
	ACARAPIS_WOODI("acarapisWoodi"),
	PARALIZIA_CRONICA("paraliziaCronica"),
	BOALA_NEAGRA("boalaNeagra"),
	INTOXICATIE("intoxicatie"),

	//Adauga hrana
	FOOD_SIROP("foodSirop"),
	FOOD_TURTA_ENEGETICA("foodTurtaEnergetica"),
	FOOD_TURTA_PROTEICA("foodTurtaProteica"),

	HIVE_ALIVE("hiveAlive"),
	STAROVIT("starovit"),
	APICOMPLEX("apicomplex"),
	APIFITOFORT("apifitofort"),

	APIFITOVIT("apifitovit"),

	PROTOFIL("protofil"),

	SOMETHING_ELSE("somethingElse"),
	OLD("old");

	/**
	 * This map is filled in the static block, which runs after every constant has been
	 * constructed, so each key is present before fromValue can be called.
	 */
	private static Map<String, HiveVisitOperationType> namesMap = new HashMap<>();

	static {
		for (HiveVisitOperationType type : values()) {
			// If two constants shared a key, the later one would overwrite the earlier. As listed,
			// every key is distinct.
			namesMap.put(type.name, type);
		}
	}

	/**
	 * This field shadows the idea of Enum.name() but not the method. name() still returns the
	 * constant's identifier, while getName returns this key.
	 */
	private String name;

	HiveVisitOperationType(String name) {
		this.name = name;
	}

	/**
	 * Unlike valueOf, a null or unknown key returns null instead of throwing. Callers must check
	 * for it.
	 */
	public static HiveVisitOperationType fromValue(String value) {
		if (value != null) {
			return namesMap.get(value);
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return this.name;
	}
}
