/*
 * Wraps a provider cursor over threat rows and offers a helper that rewrites forensic JSON text.
 */
package com.prinevia;

import android.database.Cursor;
import android.database.CursorWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cursor the provider returns over threat rows.
 */
public class ThreatCursor extends CursorWrapper {

    public ThreatCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Rewrites a forensic JSON object in its compact form, so equal data is stored as equal text.
     * Null and text that is not a JSON object are returned unchanged.
     */
    public static String normalizeJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Parsing and printing again drops the spacing: for example, '{ "a" : 1 }' becomes
            // '{"a":1}'.
            return new JSONObject(json).toString();
        } catch (JSONException e) {
            // Malformed text is kept as it is, so no data is lost.
            return json;
        }
    }
}
