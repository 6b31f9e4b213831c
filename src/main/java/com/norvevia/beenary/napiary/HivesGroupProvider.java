package com.norvevia.beenary.napiary;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.List;

/**
 * Provides the list of hives associated to a {@link HivesGroup}, depending on its
 * {@link HivesGroup.HIVE_GROUP_TYPE}. The lists are taken from {@link HivesManager}.
 */
public abstract class HivesGroupProvider {

    /**
     * Gets the list of hives associated to the given hives group
     * @param hivesGroup the group whose hives are requested
     * @return the hives of the group
     */
    public abstract List<Hive> getHivesList(HivesGroup hivesGroup);

    /**
     * Picks the provider from the group's type. The provider returned ignores this group and uses
     * the one later passed to getHivesList. A null type throws NullPointerException at the switch.
     * The default branch returns null for any other type.
     */
    public static HivesGroupProvider getHivesGroupProvider(HivesGroup hivesGroup) {
        switch (hivesGroup.getType()) {
            case URGENT_VISITS:
                return new HivesGroupProvider() {

                    @Override
                    public List<Hive> getHivesList(HivesGroup hivesGroup) {
                        return HivesManager.getInstance().getUrgentVisitHives();
                    }
                };
            case APIARY:
                return new HivesGroupProvider() {

                    @Override
                    public List<Hive> getHivesList(HivesGroup hivesGroup) {
                        // For APIARY groups the name doubles as the location key.
                        return HivesManager.getInstance().getHivesInLocation(hivesGroup.getName());
                    }
                };
            case SIMPLE_GROUP:
                return new HivesGroupProvider() {

                    @Override
                    public List<Hive> getHivesList(HivesGroup hivesGroup) {
                        return HivesManager.getInstance().getHivesFromHivesGroup(hivesGroup);
                    }
                };
            default:
                return null;
        }
    }
}
