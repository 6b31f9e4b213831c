/*
 * A SIMPLE_GROUP hive group that carries a list of hive ids and writes that list to a Parcel after
 * the id, name and type stored by HivesGroup.
 */
package com.norvevia.beenary.napiary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

/**
 * A simple hive group that only store list of hive's id
 */
public class SimpleHivesGroup extends HivesGroup implements Parcelable {
    public List<Integer> hivesIds = new LinkedList<>();

    public SimpleHivesGroup(String id, String name) {
        super(id, HIVE_GROUP_TYPE.SIMPLE_GROUP, name);
    }

    /**
     * Returns the live list, not a copy, so callers change this group directly.
     */
    public List<Integer> getHivesIdList() {
        return hivesIds;
    }

    public SimpleHivesGroup(Parcel in) {
        super(in);
        // Must come after super(in) to match the write order; readList appends to the empty list
        // made by the field initializer.
        in.readList(hivesIds, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(hivesIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleHivesGroup> CREATOR = new Creator<SimpleHivesGroup>() {
        @Override
        public SimpleHivesGroup createFromParcel(Parcel in) {
            return new SimpleHivesGroup(in);
        }

        @Override
        public SimpleHivesGroup[] newArray(int size) {
            return new SimpleHivesGroup[size];
        }
    };
}
