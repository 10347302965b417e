/*
 * Looks up string resources by name at run time through getIdentifier. getInstance builds a new
 * instance on every call, and getStringLegacy performs the same lookup.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;

/**
 * Decoder of hidden strings (a pass-through that returns its argument), and the app's strings
 * looked up by resource name for CryptoHelper.
 */
public class CommonStrings {
    private final Context context;

    CommonStrings(Context context) {
        this.context = context;
    }

    public static CommonStrings getInstance(Context context) {
        return new CommonStrings(context);
    }

    /** The string resource of the given name, or null when there is none. */
    public String getString(String id) {
        int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        // getIdentifier returns 0 when no string of that name exists in the app's package, which
        // becomes null here.
        return resId == 0 ? null : context.getString(resId);
    }

    public String getStringLegacy(String id) {
        return getString(id);
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
