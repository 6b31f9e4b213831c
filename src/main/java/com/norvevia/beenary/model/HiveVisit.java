/*
 * Records one inspection of a hive: its date, done and planned operations, status flags, the
 * bodies and frames seen, notes, weight, strength and the next visit date.
 */
package com.norvevia.beenary.model;

import com.norvevia.beenary.model.operations.HiveVisitOperation;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class HiveVisit {
    public Date date;

    public List<HiveVisitOperation> operations = new LinkedList<>();

    public List<HiveVisitOperation> plannedOperations = new LinkedList<>();

    /**
     * A set, so each status appears at most once per visit.
     */
    public Set<GENERAL_STATUS_TYPE> generalStatuses = new HashSet<>();

    public List<HiveBody> bodies = new LinkedList<>();

    public String details;

    /**
     * Starts at -1, so a weight never assigned differs from a recorded zero.
     */
    public float manualWeight = -1;

    /**
     * Starts at -1, in the same way as manualWeight.
     */
    public int strength = -1;

    public Date nextVisit;

    public HiveVisit(Date date) {
        this.date = date;
    }

    /**
     * Throws NullPointerException if date is null, since the constructor does not check it.
     */
    public long getTime() {
        return this.date.getTime();
    }


    @Override
    public String toString() {
        // Leaves out manualWeight and strength.
        return "HiveVisit{" +
                "date=" + date +
                ", operations=" + operations +
                ", plannedOperations=" + plannedOperations +
                ", generalStatuses=" + generalStatuses +
                ", bodies=" + bodies +
                ", details='" + details + '\'' +
                ", nextVisit=" + nextVisit +
                '}';
    }

    public enum GENERAL_STATUS_TYPE {

        NECESITA_RECOLTARE,
        ARE_BOTCI,
        FARA_MATCA,
        MATCA_VIRGINA,
        MATCA_NEPERFORMANTA,
        BEZMETICIT,
        NECESITA_PUIET,
        POATE_DONA_PUIET,
        NECESITA_HRANA,
        NECESITA_TRATAMENT,
        ALL_GOOD

    }

}
