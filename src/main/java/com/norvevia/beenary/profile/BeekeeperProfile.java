/*
 * Plain data holder for a beekeeper's profile, filled by Gson from JSON; lastSync decides whether
 * the manager still accepts it.
 */
package com.norvevia.beenary.profile;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BeekeeperProfile {

    public String id;
    public int hivesGranted;
    public String message;
    public Feature.ENABLED_MODE releaseMode;
    public Date lastSync;
    public List<Feature> grantedFeatures = new LinkedList<>();

    public BeekeeperProfile() {
    }
}
