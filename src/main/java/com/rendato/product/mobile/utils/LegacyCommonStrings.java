/*
 * Delegates straight to CommonStrings.getInstance, so both entry points return the same kind of
 * object.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;

/**
 * The app's strings by resource name before API 23: the same lookup as {@link CommonStrings}.
 */
public class LegacyCommonStrings {
    public static CommonStrings getInstance(Context context) {
        return CommonStrings.getInstance(context);
    }
}
