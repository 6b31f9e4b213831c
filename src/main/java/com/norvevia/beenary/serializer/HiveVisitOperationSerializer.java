/*
 * Gson serializer and deserializer pair for visit operations. Deserializing requires the element
 * to be a JSON object, since getAsJsonObject throws otherwise, and both methods return null.
 */
package com.norvevia.beenary.serializer;

import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class HiveVisitOperationSerializer implements JsonSerializer<HiveVisitOperation>, JsonDeserializer<HiveVisitOperation> {

    @Override
    public HiveVisitOperation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        json.getAsJsonObject();

        return null;
    }

    @Override
    public JsonElement serialize(HiveVisitOperation src, Type typeOfSrc, JsonSerializationContext context) {
        return null;
    }
}
