/*
 * Converts hives to and from Gson JSON and deep-copies lists of hive bodies. Writing uses a plain
 * Gson, while reading goes through getGson, whose adapter picks the operation class from each
 * operation's stored type so that quantities survive the round trip. After reading, deserialize
 * sets four known operation names to the integer quantity type, for data stored before those
 * operations carried that type. cloneHiveConfiguration reuses the same write and read pair for
 * each body.
 */
package com.norvevia.beenary.serializer;

import android.content.Context;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.model.operations.HiveVisitOperationWithQuantity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HiveSerializer {
    /**
     * Serializes a hive into a string that is readable by Gson.
     *
     * @param hive a hive that must be serialized
     * @return a JSON string that can be deserialized by Gson.
     */
    public static String serialize(Hive hive) {
        // Enum fields are written by constant name, which is the form the reading adapter passes
        // to valueOf.
        return new Gson().toJson(hive);
    }

    public static Hive deserialize(String json, Context context) {

        try {
            JSONObject jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Malformed JSON makes Gson throw here, and the returned hive and its visit and operation
        // lists must be non-null for the step below.
        Hive hive = getGson().fromJson(json, Hive.class);
        addIntegerTypeToOldSerializedOperations(context, hive);
        return hive;
    }

    private static void addIntegerTypeToOldSerializedOperations(Context context, Hive hive) {
        // Only the type field changes: an operation that was read as a plain operation keeps its
        // class even when its type becomes integer quantity.
        for (HiveVisit hiveVisit : hive.visits) {
            for (HiveVisitOperation operation : hiveVisit.operations) {
                if ("honeyCollectedFrames11".equals(operation.operationName)) {
                    operation.type = HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY;
                } else if ("honeyCollectedFrames12".equals(operation.operationName)) {
                    operation.type = HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY;
                } else if ("honeyCollectedFrames34".equals(operation.operationName)) {
                    operation.type = HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY;
                } else if ("removedBroodFrames".equals(operation.operationName)) {
                    operation.type = HiveVisitOperation.TYPE.WITH_INTEGER_QUANTITY;
                }
            }
        }
    }

    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(HiveVisitOperation.class, new JsonDeserializer<HiveVisitOperation>() {
            @Override
            public HiveVisitOperation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                JsonObject jsonObject = json.getAsJsonObject();

                HiveVisitOperation.TYPE type;
                try {
                    // An operation stored without a type counts as DEFAULT.
                    type = jsonObject.has("type") ? HiveVisitOperation.TYPE.valueOf(jsonObject.get("type").getAsString()) : HiveVisitOperation.TYPE.DEFAULT;
                } catch (IllegalArgumentException exception) {
                    // A type name that matches no constant also falls back to DEFAULT instead of
                    // failing the whole hive.
                    type = HiveVisitOperation.TYPE.DEFAULT;
                }

                switch (type) {
                    case DEFAULT:
                    case CUSTOM:
                    case CUSTOM_MIHAI:
                        // A plain Gson is used instead of the context, because asking the context
                        // for this same type would re-enter this adapter without end.
                        return new Gson().fromJson(json, HiveVisitOperation.class);

                    case WITH_QUANTITY:
                    case WITH_INTEGER_QUANTITY:
                    case CUSTOM_WITH_QUANTITY:
                        return new Gson().fromJson(json, HiveVisitOperationWithQuantity.class);
                }

                // Reached only for a type constant the switch does not list; the operation gets an
                // empty name and the performed flag, which must be present in the JSON.
                return new HiveVisitOperation("", jsonObject.get("performed").getAsBoolean());
            }
        });
        return builder.create();
    }

    public static List<HiveBody> cloneHiveConfiguration(List<HiveBody> hiveConfiguration) {
        List<HiveBody> hiveConfigurationClone = new LinkedList<>();

        for (HiveBody hiveBody : hiveConfiguration) {
            // Round-tripping each body through JSON gives a copy that shares no objects with the
            // input, order is kept, and an empty list gives an empty list.
            hiveConfigurationClone.add(HiveSerializer.getGson().fromJson(HiveSerializer.getGson().toJson(hiveBody), HiveBody.class));
        }

        return hiveConfigurationClone;
    }
}
