/*
 * Base class for handlers that read positional JSON arguments; it holds a context and a log tag
 * built from the runtime subclass name.
 */
package com.prinevia;

import android.content.Context;

import org.json.JSONArray;

/**
 * Holds a context and reads arguments from a JSON array.
 */
public abstract class JsonArgReader {
    public final Context context;
    public final String tag;

    public JsonArgReader(Context context) {
        // getClass returns the runtime subclass, so a PackageFlagChecker gets the tag
        // "DD_SDK_PackageFlagChecker".
        this.tag = "DD_SDK_" + this.getClass().getSimpleName();
        this.context = context;
    }

    public Object getValue(JSONArray args, int index) {
        if (args.isNull(index))
            return null;
        return args.opt(index);
    }

    /**
     * isNull is true both for JSON null and for an index past the end, so either case gives null.
     */
    public String getString(JSONArray args, int index) {
        if (args.isNull(index))
            return null;
        return args.optString(index);
    }
}
