/*
 * Package-private checked exception thrown by BeekeeperProfileManager.getCurrentProfile when no
 * usable profile is held; constructors pass straight to Exception.
 */
package com.norvevia.beenary.profile;

class BeekeeperProfileException extends Exception {
    public BeekeeperProfileException() {
    }

    public BeekeeperProfileException(String detailMessage) {
        super(detailMessage);
    }

    public BeekeeperProfileException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public BeekeeperProfileException(Throwable throwable) {
        super(throwable);
    }
}
