/*
 * Data holder for a feature's id, description, key and enabled mode.
 */
package com.norvevia.beenary.profile;

public class Feature {

    public enum ENABLED_MODE {
        PREVIEW, RELEASE
    }

    private int id;
    private String description;
    private String uniqueKey;
    private ENABLED_MODE enabled_mode;

}
