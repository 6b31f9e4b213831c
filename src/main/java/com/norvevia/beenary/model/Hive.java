/*
 * Models one hive: owner, type, apiary, optional sensor link by MAC address, visit history, sensor
 * readings and production figures. Finding the last visit is handed to HiveUtils. toString prints
 * the identity fields, then the visits list, then each visit again on its own line.
 */
package com.norvevia.beenary.model;

import com.norvevia.beenary.HiveUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Hive {

    public int id;

    public String owner;

    private String ownerEmail;

    public HiveType type;

    public Apiary location;

    public String macAddress;

    public boolean isSensorActive;

    public boolean hasSensors;

    public List<HiveVisit> visits = new LinkedList<>();

    /**
     * HashSet relies on SensorData equality, which compares only the timestamp, so a later reading
     * with the same timestamp is not added.
     */
    public Set<SensorData> sensorDataSet = new HashSet<>();

    public Map<Integer, Integer> production = new HashMap<>();

    public String queenOrigin;

    public int yearOfTheLastQueenChange;

    public String generalCharacteristics;

    public long lastSync;

    public Integer remoteId;


    public Hive(int id, HiveType type, String owner) {
        this.id = id;
        this.type = type;
        this.owner = owner;
    }

    public Hive(int id, HiveType type, String owner, String macAddress, boolean isSensorActive) {
        this.id = id;
        this.type = type;
        this.owner = owner;
        this.macAddress = macAddress;
        this.isSensorActive = isSensorActive;
    }

    public HiveVisit getLastVisit() {
       // Passes this hive to HiveUtils, which chooses the visit.
       return HiveUtils.getLastVisit(this);
    }

    @Override
    public String toString() {
        // The visits list is printed once through its own toString, and the loop below appends
        // each visit a second time.
        String desc = "Hive{" +
                "id=" + id + "\n" +
                " owner='" + owner + "'\n" +
                " type=" + type + "\n" +
                " visits=" + visits;
        for (HiveVisit hv : visits) {
            desc = desc + "\n" + hv.toString();
        }

        // Only queenOrigin, the queen change year and location follow the visits; the MAC address,
        // sensor flags and production are not printed.
        desc = desc + "\n queenOrigin='" + queenOrigin + "'\n" +
                " yearOfTheLastQueenChange=" + yearOfTheLastQueenChange + "\n" +
                " location=" + location +
                "}";
        return desc;
    }
}
