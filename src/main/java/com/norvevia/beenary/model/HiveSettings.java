/*
 * Holds a default visit interval for one hive type.
 */
package com.norvevia.beenary.model;

public class HiveSettings {

    public HiveType hiveType;

    public int defaultVisitInterval;

}
