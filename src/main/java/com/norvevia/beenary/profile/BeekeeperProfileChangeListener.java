/*
 * Callback that receives a BeekeeperProfile when notified of a change.
 */
package com.norvevia.beenary.profile;

public interface BeekeeperProfileChangeListener {
    void beekeeperProfileChanged(BeekeeperProfile beekeeperProfile);

}
