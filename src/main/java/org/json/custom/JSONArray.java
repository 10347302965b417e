/*
 * A JSON array backed by an ArrayList. It is parsed through JSONTokener and written through
 * JSONWriter, which reads the list directly. Index reads either throw JSONException or fall back
 * to "", and writes append.
 */
package org.json.custom;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of values, written and read as JSON text.
 */
public class JSONArray implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The values in order. */
    ArrayList<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /** Parses a JSON array text. */
    public JSONArray(String source) {
        // Text that parses to any other value, such as "{}" or "3", is refused below. Malformed
        // text already throws JSONException from parse.
        Object value = JSONTokener.parse(source);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("Not a JSON array: " + source);
        }
        // The list of the freshly parsed array is taken over as is, so no copy is made.
        list = ((JSONArray) value).list;
    }

    /** Hidden-string hook: returns its argument. */
    public static String Fa(String s) {
        return s;
    }

    public int length() {
        return list.size();
    }

    public Object get(int index) {
        // An index out of range and a stored null give the same result, so get(5) on a
        // three-element array throws just as a null element would.
        Object value = index >= 0 && index < list.size() ? list.get(index) : null;
        if (value == null) {
            throw new JSONException("No value at " + index);
        }
        return value;
    }

    public String getString(int index) {
        return get(index).toString();
    }

    public String optString(int index) {
        // Never throws. An index out of range or a null element gives "", and any other value
        // gives its toString(), so 7 gives "7".
        Object value = index >= 0 && index < list.size() ? list.get(index) : null;
        return value == null ? "" : value.toString();
    }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        // A present value of another type throws with its own message, separate from the
        // missing-value message in get.
        if (!(value instanceof JSONObject)) {
            throw new JSONException("Not a JSONObject at " + index);
        }
        return (JSONObject) value;
    }

    /** Appends any value. */
    public JSONArray put(Object value) {
        // Nothing is checked, so nulls and objects of any type are kept. JSONWriter later writes
        // null as null and quotes the toString() of unknown objects.
        list.add(value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        JSONWriter.write(out, this);
        return out.toString();
    }
}
