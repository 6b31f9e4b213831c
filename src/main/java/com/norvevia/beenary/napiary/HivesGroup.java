package com.norvevia.beenary.napiary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Super class for other groups like {@link SimpleHivesGroup} that
 * can store a group of hives identified by ids.
 * See more info about implementations in the {@link HIVE_GROUP_TYPE} javadoc
 */
public class HivesGroup implements Parcelable {

    /**
     * Identifying type for extending classes:
     * APIARY groups will use the {@link com.norvevia.beenary.persistence.HivesManager#getHivesInLocation(String)} when getting the underlying list,
     * with the group name as the location name.
     * URGENT_VISITS groups will use the {@link com.norvevia.beenary.persistence.HivesManager#getUrgentVisitHives()}.
     * SIMPLE_GROUP groups will use the {@link com.norvevia.beenary.persistence.HivesManager#getHivesFromHivesGroup(HivesGroup)} method.
     */
    public enum HIVE_GROUP_TYPE {
        /**
         * Types travel through a parcel by constant name. Renaming a constant stops parcels that
         * carry the old name from being read.
         */
        APIARY, URGENT_VISITS, SIMPLE_GROUP
    }

    private String id;
    private String name;
    private HIVE_GROUP_TYPE type;

    /**
     * Leaves id, name and type null.
     */
    public HivesGroup() {}

    public HivesGroup(String id, HIVE_GROUP_TYPE type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    /**
     * @return the type of this group, see {@link HIVE_GROUP_TYPE}
     */
    public HIVE_GROUP_TYPE getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, then type name. Subclasses read
     * their own fields after these.
     */
    public HivesGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
        String typeName = in.readString();
        // A null type name means the group was written without a type, so type stays null.
        if (typeName != null)
            type = HIVE_GROUP_TYPE.valueOf(typeName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // A null type is written as a null string so the reader can leave the type unset.
        dest.writeString(type == null ? null : type.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HivesGroup> CREATOR = new Creator<HivesGroup>() {
        @Override
        public HivesGroup createFromParcel(Parcel in) {
            return new HivesGroup(in);
        }

        @Override
        public HivesGroup[] newArray(int size) {
            return new HivesGroup[size];
        }
    };
}
