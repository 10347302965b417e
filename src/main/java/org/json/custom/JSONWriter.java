/*
 * Writes JSON text by recursive descent. JSONObject and JSONArray are unwrapped to their backing
 * map and list, plain Maps and Collections are written the same way, and the platform's quote
 * function escapes strings and keys.
 */
package org.json.custom;

import java.util.Collection;
import java.util.Map;

/**
 * Writes JSON text, handing quoting on to the platform's org.json.
 */
public class JSONWriter {

    /** Hidden-string hook: returns its argument. */
    public static String Ma(String s) {
        return s;
    }

    /** Writes a value as JSON text. */
    static void write(StringBuilder out, Object value) {
        // Checked first, so a null anywhere in the tree, as an element or a value, is written as
        // null.
        if (value == null) {
            out.append("null");
        } else if (value instanceof JSONObject) {
            // These checks must come before the Map and Collection branches, because JSONObject
            // and JSONArray are neither of those and would otherwise fall through to the
            // quoted-toString branch.
            write(out, ((JSONObject) value).map);
        } else if (value instanceof JSONArray) {
            write(out, ((JSONArray) value).list);
        } else if (value instanceof Map) {
            out.append('{');
            // The separator is empty before the first entry and a comma after it. {a=1, b=[true]}
            // is written as {"a":1,"b":[true]}.
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are turned into strings with String.valueOf before being
                // quoted.
                out.append(separator).append(org.json.JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                out.append(separator);
                write(out, item);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans go out via their toString without quotes, so 2.5 is written as
            // 2.5 and true as true.
            out.append(value);
        } else {
            // Any other object, such as a String or a value the app stored, is written as its
            // quoted toString().
            out.append(org.json.JSONObject.quote(value.toString()));
        }
    }
}
