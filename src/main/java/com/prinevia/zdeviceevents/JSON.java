/*
 * Wraps an org.json JSONObject so callers can build and read JSON without handling JSONException.
 * The static put factories start a new object, the chained and methods add fields to the same
 * wrapper, parse reads text, and the get helpers return a default for a missing key. Failures are
 * swallowed, so bad input leaves an empty or unchanged object instead of throwing.
 */
package com.prinevia.zdeviceevents;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

    /**
     * Public, and replaced by parse. asObj hands out this same object, so edits made through it
     * show up here and in toString.
     */
    public JSONObject js;

    // GETTERS
    public static <T> T get(JSON json, String key, T defaultValue) {
        return json.<T>get(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(JSONObject json, String key, T defaultValue) {
        try {
            // The cast is unchecked, so a stored value of another type gets past this line and
            // fails with ClassCastException only where the caller uses it.
            return (T) json.get(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    // FACTORY METHODS
    public JSON() {
        this.js = new JSONObject();
    }
    public static JSON parse(String jsonString) {
        JSON ret = new JSON();
        try {
            ret.js = new JSONObject(jsonString);
        } catch (JSONException e) {
            // swallowed
        }
        return ret;
    }
    public static JSON put(String name, int value) { return new JSON().and(name, value); }
    public static JSON put(String name, long value) { return new JSON().and(name, value); }
    public static JSON put(String name, double value) { return new JSON().and(name, value); }
    public static JSON put(String name, boolean value) { return new JSON().and(name, value); }
    public static JSON put(String name, Object value) { return new JSON().and(name, value); }

    public JSON and(String name, int value) {
        try { js.put(name, value); } catch (JSONException e) { }
        return this;
    }

    public JSON and(String name, long value) {
        try { js.put(name, value); } catch (JSONException e) { }
        return this;
    }

    public JSON and(String name, double value) {
        try { js.put(name, value); } catch (JSONException e) { }
        return this;
    }

    public JSON and(String name, boolean value) {
        try { js.put(name, value); } catch (JSONException e) { }
        return this;
    }

    public JSON and(String name, Object value) {
        try { js.put(name, value); } catch (JSONException e) { }
        return this;
    }

    public JSONObject asObj() {
        return js;
    }

    public <T> T get(String key, T defaultValue) {
        return get(js, key, defaultValue);
    }

    @Override
    public String toString() { return js.toString(); }

}
