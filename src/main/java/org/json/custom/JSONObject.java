/*
 * A JSON object backed by an insertion-ordered map, shared by package-private access with
 * JSONTokener and JSONWriter. The get methods throw JSONException when a key is missing or its
 * value cannot be converted. The opt methods return a default instead. Booleans and numbers are
 * read leniently from strings through the two private converters. Since put with null removes the
 * key, the map never holds null values.
 */
package org.json.custom;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 * An ordered map of names to values (strings, numbers, booleans, JSONObjects, JSONArrays or any
 * other object the app stores), written and read as JSON text.
 */
public class JSONObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The values by name, in the order they were put. */
    LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    /** Parses a JSON object text. */
    public JSONObject(String source) {
        // Non-object text, such as "[1]", is refused below. The parsed object's map is adopted
        // without copying.
        Object value = JSONTokener.parse(source);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("Not a JSON object: " + source);
        }
        map = ((JSONObject) value).map;
    }

    public boolean has(String key) {
        // Because put never stores null, and JSON null members are dropped while parsing, has is
        // false for a key whose JSON value was null.
        return map.containsKey(key);
    }

    public Object opt(String key) {
        return map.get(key);
    }

    public Object get(String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new JSONException("No value for " + key);
        }
        return value;
    }

    public String getString(String key) {
        // Works for any value type: a number 5 gives "5", and a nested object gives its JSON text.
        return get(key).toString();
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBoolean(String key) {
        // Accepts a Boolean or the string "true" or "false" in any case. For example, "TRUE" gives
        // true, while "yes" or 1 throws.
        Boolean value = toBoolean(get(key));
        if (value == null) {
            throw new JSONException("Not a boolean: " + key);
        }
        return value;
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Boolean value = toBoolean(map.get(key));
        return value == null ? defaultValue : value;
    }

    public int getInt(String key) {
        // A numeric string is parsed as a double and then truncated, so "3.9" gives 3. A missing
        // key throws from get before the conversion is tried.
        Number value = toNumber(get(key));
        if (value == null) {
            throw new JSONException("Not a number: " + key);
        }
        return value.intValue();
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        // A missing key or a non-numeric value gives defaultValue. "42" gives 42, and "abc" gives
        // defaultValue.
        Number value = toNumber(map.get(key));
        return value == null ? defaultValue : value.intValue();
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("Not a JSONObject: " + key);
        }
        return (JSONObject) value;
    }

    public JSONObject optJSONObject(String key) {
        Object value = map.get(key);
        // Gives null both when the key is missing and when its value is of another type.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("Not a JSONArray: " + key);
        }
        return (JSONArray) value;
    }

    public JSONArray optJSONArray(String key) {
        Object value = map.get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** Stores any value under the key; a null value removes it. */
    public JSONObject put(String key, Object value) {
        // Only the key is checked. A null value is the way to delete an entry.
        if (key == null) {
            throw new JSONException("Null key");
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public Enumeration<String> keys() {
        return Collections.enumeration(map.keySet());
    }

    public int length() {
        return map.size();
    }

    /** A shallow copy: a new map holding the same values. */
    @Override
    public JSONObject clone() {
        JSONObject copy = new JSONObject();
        // putAll copies references, so a nested JSONObject or JSONArray is shared: changing it
        // through the copy shows in the original too.
        copy.map.putAll(map);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        JSONWriter.write(out, this);
        return out.toString();
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // String.valueOf turns null into "null", which matches neither word, so a missing value
        // converts to null.
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.TRUE;
        }
        return "false".equalsIgnoreCase(String.valueOf(value)) ? Boolean.FALSE : null;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // Double.valueOf accepts forms such as "1e3" (giving 1000.0) and surrounding
                // whitespace. Any other string gives null rather than an exception.
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
