/*
 * Describes one numbered backup slot: whether it holds a backup and, if so, when it was made and
 * how many hives and hive groups it contains. The constructor sets only id and empty; date stays
 * null and the counts zero until their setters run.
 */
package com.norvevia.beenary.cloud;

import java.util.Date;

public class BackupSlot {
    public int id;
    /**
     * BackupSlotsListAdapter formats date only when this is false, so a non-empty slot needs a
     * date.
     */
    public boolean empty;
    public Date date;
    public int hiveCount;
    public int hiveGroupsCount;

    public BackupSlot(int id, boolean empty) {
        this.id = id;
        this.empty = empty;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getHiveCount() {
        return hiveCount;
    }

    public void setHiveCount(int hiveCount) {
        this.hiveCount = hiveCount;
    }

    public int getHiveGroupsCount() {
        return hiveGroupsCount;
    }

    public void setHiveGroupsCount(int hiveGroupsCount) {
        this.hiveGroupsCount = hiveGroupsCount;
    }

    /**
     * Leaves out hiveGroupsCount.
     */
    @Override
    public String toString() {
        return "BackupSlot{" +
                "id=" + id +
                ", empty=" + empty +
                ", date=" + date +
                ", hiveCount=" + hiveCount +
                '}';
    }
}
