/*
 * Turns a Gson JSON tree into plain Java values for use as a string-keyed map: objects become
 * HashMaps, arrays ArrayLists, and primitives Boolean, String, Long or Double. deserialize hands
 * its element to the recursive convertJsonElement, which walks nested objects and arrays
 * depth-first.
 */
package fr.torralio.foundation.webview;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapNumberDeserializer implements JsonDeserializer<HashMap<String, Object>> {

    /**
     * Returns null for JSON null, so such keys stay in the resulting map with a null value.
     */
    public static Serializable convertJsonElement(JsonElement element) {
        if (element instanceof JsonObject) {
            Map<String, Object> map = new HashMap<>();
            JsonObject jsonObject = (JsonObject) element;
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                map.put(entry.getKey(), convertJsonElement(entry.getValue()));
            }
            // The cast holds because HashMap and ArrayList both implement Serializable.
            return (Serializable) map;
        } else if (element instanceof JsonArray) {
            List<Object> list = new ArrayList<>();
            JsonArray array = (JsonArray) element;
            for (JsonElement item : array) {
                list.add(convertJsonElement(item));
            }
            return (Serializable) list;
        } else if (element instanceof JsonPrimitive) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isString()) {
                return primitive.getAsString();
            } else if (primitive.isNumber()) {
                Number number = primitive.getAsNumber();
                // Numbers without a fractional part are returned as Long, others as Double
                if (number.doubleValue() == number.longValue()) {
                    // Example: 3.0 gives Long 3, but 2.5 and -2.5 give Doubles.
                    return number.longValue();
                } else {
                    // A value beyond the long range cannot match its long conversion, so it stays
                    // a Double, for example 1e20.
                    return number.doubleValue();
                }
            }
            return null;
        }
        // Reached for JsonNull elements.
        return null;
    }

    @Override
    public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The top-level JSON must be an object; an array or primitive would fail this cast with a
        // ClassCastException.
        return (HashMap) convertJsonElement(json);
    }

}
