/*
 * Two static helpers: decode returns its argument unchanged, and debug writes the message at debug
 * level to the Android log under the tag.
 */
package com.rendato.product.primemobile.common.bitmap.common.logger;

import android.util.Log;

/**
 * Decoder of hidden strings (a pass-through that returns its argument) and the debug log.
 */
public class LogDispatcher {
    public static String decode(String s) {
        return s;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
