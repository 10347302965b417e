package com.rendato.product.primemobile.common.bitmap.common.logger;

import android.util.Log;

/**
 * Debug log; also the decoder of hidden strings (a pass-through that returns its argument).
 */
public class LogDispatcher {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static String decode(String s) {
        return s;
    }
}
