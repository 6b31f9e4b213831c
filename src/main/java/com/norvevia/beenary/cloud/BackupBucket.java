/*
 * Holds the hive list and simple hive group list gathered for one backup; toString reports only
 * their sizes, so both lists must be set first.
 */
package com.norvevia.beenary.cloud;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.napiary.SimpleHivesGroup;

import java.util.List;

public class BackupBucket {
    public List<Hive> hives;
    public List<SimpleHivesGroup> simpleHivesGroups;
    public BackupBucket() {}

    @Override
    public String toString() {
        return "BackupBucket{" +
                "hives=" + hives.size() +
                ", simpleHivesGroups=" + simpleHivesGroups.size() +
                '}';
    }
}
