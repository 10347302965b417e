/*
 * Supplies a per-install identifier: getGUID reads a random UUID from a private preferences file
 * and creates and saves one on first use. The replaceable mobileHelper answers device-id requests
 * by forwarding to getGUID.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device identity: the helper that gives the device id (an app may set its own) and a GUID made
 * once and kept on this device.
 */
public class AHelper {
    private static final String PREF_IDENTITY = "AHelper";
    private static final String KEY_GUID = "guid";

    /**
     * Public and mutable, so a subclass can be put in its place; callers that ask for the device
     * id through it get whatever that helper returns.
     */
    public static DefaultMobileHelper mobileHelper = new DefaultMobileHelper();

    /** Gives the device id; by default the GUID. */
    public static class DefaultMobileHelper {
        public String getDeviceId(Context context) {
            return getGUID(context);
        }
    }

    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_IDENTITY, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        // Clearing the app's data removes the saved value, so the next call makes a new GUID.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so the next call in this process reads the same GUID.
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }
}
