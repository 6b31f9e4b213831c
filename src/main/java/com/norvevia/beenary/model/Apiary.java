/*
 * Holds an apiary's name, display name, coordinates and hives. Equality and hashing use the name
 * alone, so two apiaries with the same name match in sets and maps whatever their coordinates or
 * hives.
 */
package com.norvevia.beenary.model;

import java.util.LinkedList;
import java.util.List;

public class Apiary {

    public String name;

    public String displayName;

    public double latitude;

   public double longitude;

    public List<Hive> hives = new LinkedList<>();

    public Apiary() {}

    public Apiary(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Apiary apiary = (Apiary) o;

        // Two null names count as equal; latitude, longitude and hives play no part.
        return name != null ? name.equals(apiary.name) : apiary.name == null;

    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
