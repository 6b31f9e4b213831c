package com.norvevia.beenary.widget;

/**
 * One scale record as read by Gson: the timestamp in Unix seconds and the weight.
 */
public class Record {

    private long timestp;

    private float weight;

    public long getTimestp() {
        return timestp;
    }

    public float getWeight() {
        return weight;
    }
}
