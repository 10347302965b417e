/*
 * Thin wrapper over android.util.Log under one tag. i and w format the message only when arguments
 * are given, so a message with a stray percent sign logs unchanged when called without arguments.
 * e passes the throwable so its stack trace is logged.
 */
package com.prinevia.zlog;

import android.util.Log;

import java.util.Locale;

/**
 * The SDK's log. A message given with arguments is a format string for them.
 */
public class ZLog {
    public static final String TAG = "ZLog";

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    private static String format(String message, Object[] args) {
        // Locale.US fixes number and date formatting whatever the device's locale is.
        return args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
