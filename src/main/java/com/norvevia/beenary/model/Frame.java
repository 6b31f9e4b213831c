/*
 * Describes one frame in a hive body by position, width and two sets of content types from the
 * nested enum, plus an optional list of percentage fillings. Static helpers add a type to, or
 * remove one from, either set.
 */
package com.norvevia.beenary.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Frame {

    public int width;

    public int orderFromLeftToRight;

    public Set<TYPE> types = new HashSet<>();

    public Set<TYPE> bulkTypes = new HashSet<>();

    /**
     * transient, so Java serialization skips it and it comes back false.
     */
    public transient boolean temporary = false;

    public int id;

    public List<FrameFilling> fillings;

    public enum TYPE {
        PASTURA,
        PUIET,
        PUIET_NECAPACIT,
        PUIET_CAPACIT,
        OUA,
        MIERE,
        JUMATATE_MIERE,
        POLEN,
        GOALA,
        FOITA,
        BOTCA
    }


    public Frame(int orderFromLeftToRight, int width) {
        this.orderFromLeftToRight = orderFromLeftToRight;
        this.width = width;
    }

    public static void addTypeToFrame(Frame frame, Frame.TYPE type) {
        // Needs a non-null types set; adding a type already present leaves the set unchanged.
        if (!frame.types.contains(type)) {
            frame.types.add(type);
        }
    }

    public static void addBulkTypeToFrame(Frame frame, Frame.TYPE type) {
        // Recreates the set when it is null so the add below cannot throw.
        if (frame.bulkTypes == null) {
            frame.bulkTypes = new HashSet<>();
        }
        frame.bulkTypes.add(type);
    }

    public static void removeBulkTypeFromFrame(Frame frame, Frame.TYPE type) {
        // A null set or an absent type makes this call do nothing.
        if (frame.bulkTypes != null && frame.bulkTypes.contains(type)) {
            frame.bulkTypes.remove(type);
        }
    }

    public static void removeTypeFromFrame(Frame frame, Frame.TYPE type) {
        // As with bulk types, a null set or an absent type changes nothing.
        if (frame.types != null && frame.types.contains(type)) {
            frame.types.remove(type);
        }
    }


}
