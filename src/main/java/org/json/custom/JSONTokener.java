/*
 * Reads JSON text by handing it to the platform parser, then rebuilds the result tree in this
 * package's JSONObject and JSONArray types. It also turns the platform's checked exception into
 * this package's unchecked one.
 */
package org.json.custom;

/**
 * Reads JSON text into {@link JSONObject}, {@link JSONArray} and plain values,
 * handing the parsing on to the platform's org.json.
 */
public class JSONTokener {

    /** Hidden-string hook: returns its argument. */
    public static String Da(String s) {
        return s;
    }

    /** Parses a JSON text. */
    static Object parse(String text) {
        try {
            // nextValue reads a single value, so text after the first complete value is not
            // examined.
            return wrap(new org.json.JSONTokener(text).nextValue());
        } catch (org.json.JSONException e) {
            // Only the message survives. The platform exception is not attached as a cause.
            throw new JSONException(e.getMessage());
        }
    }

    /** Turns a platform org.json value into this package's types. */
    private static Object wrap(Object value) {
        // Recursive: nested objects and arrays are rebuilt at every depth, and the key order
        // follows the source's keys() iterator.
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject result = new JSONObject();
            for (java.util.Iterator<String> it = source.keys(); it.hasNext(); ) {
                String key = it.next();
                // A JSON null member comes back from wrap as null, and put then drops the key.
                // {"a":null} therefore becomes an empty object.
                result.put(key, wrap(source.opt(key)));
            }
            return result;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                // Unlike in objects, a JSON null element is kept as a null element, so [null]
                // still has length 1.
                result.put(wrap(source.opt(i)));
            }
            return result;
        }
        // Strings, numbers and booleans pass through as the platform parser created them. Only the
        // NULL sentinel is replaced, by Java null.
        return value == org.json.JSONObject.NULL ? null : value;
    }
}
