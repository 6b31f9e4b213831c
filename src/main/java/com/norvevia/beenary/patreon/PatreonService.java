/*
 * Contract for opening the support page and tracking when the next support reminder is due.
 */
package com.norvevia.beenary.patreon;

public interface PatreonService {

    public void goToPatreon();

    public void updatePatreonReminder();

    public boolean isBegPending();

    public void disablePatreonReminder();

}
