/*
 * Models one operation recorded during a hive visit: a name, a performed flag, a TYPE saying what
 * kind of entry it is, and a UUID_TYPE that marks special entries. Subclasses add a quantity or a
 * text and override copyFrom and getACopy so their extra value carries over between instances.
 * Equality depends on the uuid: STANDARD entries match by name, while two non-STANDARD entries
 * with the same uuid count as equal even if their names differ.
 */
package com.norvevia.beenary.model.operations;

import androidx.annotation.NonNull;

public class HiveVisitOperation {
    public enum UUID_TYPE {
        STANDARD,
        GENERAL_SOMETHING_ELSE_MIHAI,
        ADD_FOOD_SOMETHING_ELSE,
        ABOUT_QUEEN_SOMETHING_ELSE,
        SWARMING_SOMETHING_ELSE,
        SUPLEMENTS_SOMETHING_ELSE,
        DISEASES_SOMETHING_ELSE
    }

    public enum TYPE {
        DEFAULT,
        WITH_QUANTITY,
        WITH_INTEGER_QUANTITY,
        CUSTOM,
        CUSTOM_WITH_QUANTITY,
        CUSTOM_MIHAI,
        WITH_TEXT
    }

    public String operationName;
    public boolean performed;
    public TYPE type;
    public UUID_TYPE uuid;

    /**
     * Defaults to TYPE.DEFAULT and UUID_TYPE.STANDARD, so an entry built this way is compared by
     * its name.
     */
    public HiveVisitOperation(String operationName, boolean performed) {
        this.operationName = operationName;
        this.performed = performed;
        this.type = TYPE.DEFAULT;
        this.uuid = UUID_TYPE.STANDARD;
    }

    public HiveVisitOperation(String operationName, boolean performed, TYPE type, UUID_TYPE uuidType) {
        this.operationName = operationName;
        this.performed = performed;
        this.type = type;
        this.uuid = uuidType;
    }

    /**
     * Only the performed flag is copied; the name, type and uuid of this entry stay as they are,
     * and subclasses copy their own field after calling this.
     */
    public void copyFrom(HiveVisitOperation source) {
        this.performed = source.performed;
    }

    /**
     * A base entry carries no value beyond its flag, so its result is an empty string.
     */
    public String getResult() {
        return "";
    }

    @NonNull
    public HiveVisitOperation getACopy() {
        return new HiveVisitOperation(operationName, performed, type, uuid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HiveVisitOperation that = (HiveVisitOperation) o;

        // Example: two STANDARD entries named "Feeding" are equal whatever their performed flags,
        // and a SWARMING_SOMETHING_ELSE entry equals another SWARMING_SOMETHING_ELSE entry under a
        // different name.
        if (uuid == UUID_TYPE.STANDARD) {
            if (operationName != null ? !operationName.equals(that.operationName) : that.operationName != null) return false;
        } else {
            if (uuid != that.uuid) return false;
        }

        // The performed flag, the type and the quantity or text of subclasses never take part, so
        // entries that differ only in those are equal.
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the name contributes only for STANDARD entries, so non-STANDARD entries
        // with equal uuids get the same hash whatever their names.
        int result = (uuid == UUID_TYPE.STANDARD && operationName != null? operationName.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }
}
