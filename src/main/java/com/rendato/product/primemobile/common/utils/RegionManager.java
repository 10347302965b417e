package com.rendato.product.primemobile.common.utils;

import android.content.Context;

/**
 * The region whose keys, folders and preferences the app uses.
 */
public class RegionManager {
    /** Preference file and key of the region chosen on this device. */
    public static final String KEY_REGION = "region";

    public static String getDefaultRegion() {
        return "default";
    }

    public static String getCurrentRegion(Context context) {
        String region = context.getSharedPreferences(KEY_REGION, Context.MODE_PRIVATE).getString(KEY_REGION, null);
        return region != null ? region : getDefaultRegion();
    }
}
