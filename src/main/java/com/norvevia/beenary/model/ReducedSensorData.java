/*
 * Adds a count to a sensor reading and rounds temperature, humidity and weight to one decimal when
 * built. Equality and hashing still depend only on the timestamp.
 */
package com.norvevia.beenary.model;

import java.text.DecimalFormat;

public class ReducedSensorData extends SensorData {

    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    public int count;

    public ReducedSensorData() {
    }

    public ReducedSensorData(long timestamp, float weight, float temperature, float humidity, int count) {
        // Scales each value by ten, rounds and divides back, so 23.46 becomes 234.6, then 235,
        // then 23.5. The values are passed in the super constructor's order: temperature,
        // humidity, weight.
        super(timestamp,
                (float) (Math.round(temperature * 10.0) / 10.0),
                (float) (Math.round(humidity * 10.0) / 10.0),
                (float) (Math.round(weight * 10.0) / 10.0)
                );
        this.count = count;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the exact class check, this never equals a plain SensorData with the same
        // timestamp.
        if (o == null || getClass() != o.getClass()) return false;

        ReducedSensorData that = (ReducedSensorData) o;

        return timestamp == that.timestamp;

    }

    @Override
    public int hashCode() {
        return (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public String toString() {
        return "SensorData{" +
                "timestamp=" + timestamp +
                ", weight=" + weight +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                '}';
    }
}
