package com.prinevia.zlog;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under the tag "ZLog". Messages with arguments are
 * format strings.
 */
public class ZLog {
    public static final String TAG = "ZLog";

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
