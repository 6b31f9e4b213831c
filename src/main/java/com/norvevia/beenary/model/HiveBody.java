/*
 * Groups the ordered frames of one hive body with that body's size type.
 */
package com.norvevia.beenary.model;

import java.util.LinkedList;
import java.util.List;

public class HiveBody {

    public List<Frame> frames = new LinkedList<>();

    public HiveBodyType hiveBodyType;


    public HiveBody(HiveBodyType hiveBodyType) {
        this.hiveBodyType = hiveBodyType;
    }
}
