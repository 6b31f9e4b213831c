/*
 * Holds one timestamped reading of temperature, humidity and weight, and treats two readings as
 * equal when their timestamps match, whatever their values.
 */
package com.norvevia.beenary.model;

public class SensorData {

    public long timestamp;

    public float temperature;

    public float humidity;

    public float weight;


    public SensorData() {
    }

    public SensorData(long timestamp, float temperature, float humidity, float weight) {
        this.timestamp = timestamp;
        this.temperature = temperature;
        this.humidity = humidity;
        this.weight = weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class match keeps subclass instances from comparing equal to a base reading.
        if (o == null || getClass() != o.getClass()) return false;

        SensorData that = (SensorData) o;

        return timestamp == that.timestamp;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same
        // scheme as Long.hashCode.
        return (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public String toString() {
        return "SensorData{" +
                "timestamp=" + timestamp +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", weight=" + weight +
                '}';
    }
}
