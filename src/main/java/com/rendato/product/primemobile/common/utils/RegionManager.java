/*
 * Picks the active region: a value saved in the private preferences file wins, and the security
 * policy's default is used when none is saved.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.security.SecurityPolicy;

/**
 * The region whose keys, folders and preferences the app uses.
 */
public class RegionManager {
    /** Preference file and key of the region chosen on this device. */
    public static final String KEY_REGION = "region";

    /** The loaded security policy's default region. */
    public static String getDefaultRegion() {
        // Read on every call, so a policy loaded later is seen.
        return SecurityPolicy.getInstance().getDefaultRegion();
    }

    public static String getCurrentRegion(Context context) {
        // The preferences file and the key inside it have the same name.
        String region = context.getSharedPreferences(KEY_REGION, Context.MODE_PRIVATE).getString(KEY_REGION, null);
        // Only a missing value falls back to the default; any saved string is returned as it is.
        return region != null ? region : getDefaultRegion();
    }
}
