/*
 * Converts between React Native bridge values and org.json.custom values. Incoming maps and arrays
 * go through toHashMap or toArrayList and then toJson, which rebuilds nested Maps and Lists as
 * JSONObject and JSONArray and keeps other values as they are. Outgoing JSON goes through
 * toWritableMap and toWritableArray. There toBridge first turns nested objects and arrays into
 * writable forms, and each value is then put with the typed method that matches its class.
 */
package com.renralor.PrimeBridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Converts the maps and arrays of the React Native bridge to JSON and back, nested values
 * included.
 */
public class BridgeJson {

    /** A map from JavaScript as a JSONObject. */
    public static JSONObject toJsonObject(ReadableMap map) {
        // The cast holds because toJson always turns a Map into a JSONObject; keys are cast to
        // String inside it.
        return (JSONObject) toJson(map.toHashMap());
    }

    /** An array from JavaScript as a JSONArray. */
    public static JSONArray toJsonArray(ReadableArray array) {
        return (JSONArray) toJson(array.toArrayList());
    }

    /** A JSONObject as a map for JavaScript. */
    public static WritableMap toWritableMap(JSONObject json) {
        WritableMap map = Arguments.createMap();
        for (Enumeration<String> keys = json.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            // toBridge has already converted nested JSON, so the checks below see only writable
            // maps and arrays, boxed primitives, null or other objects.
            Object value = toBridge(json.opt(key));
            if (value instanceof WritableMap) {
                map.putMap(key, (WritableMap) value);
            } else if (value instanceof WritableArray) {
                map.putArray(key, (WritableArray) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == null) {
                map.putNull(key);
            } else {
                // Anything else, strings included, is stored as its toString text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /** A platform JSONObject as a map for JavaScript. */
    public static WritableMap toWritableMap(org.json.JSONObject json) {
        // The platform object is copied into the custom JSONObject by round-tripping it through
        // its JSON text.
        return toWritableMap(new JSONObject(json.toString()));
    }

    private static WritableArray toWritableArray(JSONArray json) {
        WritableArray array = Arguments.createArray();
        // Same type order as toWritableMap, with values pushed in index order so the array keeps
        // its positions.
        for (int i = 0; i < json.length(); i++) {
            Object value = toBridge(json.get(i));
            if (value instanceof WritableMap) {
                array.pushMap((WritableMap) value);
            } else if (value instanceof WritableArray) {
                array.pushArray((WritableArray) value);
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    private static Object toBridge(Object value) {
        if (value instanceof JSONObject) {
            return toWritableMap((JSONObject) value);
        }
        // Anything that is neither a JSONObject nor a JSONArray comes back unchanged.
        return value instanceof JSONArray ? toWritableArray((JSONArray) value) : value;
    }

    private static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Each nested value is converted before it is put, so a map holding a list of maps
                // becomes a JSONObject holding a JSONArray of JSONObjects.
                json.put((String) entry.getKey(), toJson(entry.getValue()));
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray json = new JSONArray();
            for (Object item : (List<?>) value) {
                json.put(toJson(item));
            }
            return json;
        }
        // Strings, numbers, booleans and null are returned as they are.
        return value;
    }
}
