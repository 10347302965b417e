/*
 * Filters SDK log events and forwards them to ZLog, and hands out the SDK's statistics
 * preferences. The threshold starts at WARNING, so DEBUG events are dropped until level is
 * lowered. Scan events skip the threshold entirely.
 */
package com.prinevia.zdetection.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinevia.zdetection.api.v1.enums.ZLogLevel;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zlog.ZLog;

/**
 * Debug log of the detection engine: events at or above level go to ZLog.
 */
public class DebugLogger {
    public ZLogLevel level = ZLogLevel.WARNING;

    /**
     * @return the SDK's statistics preferences, or null before the SDK has a context
     */
    public SharedPreferences getPreferences() {
        Context context = ZDetectionInternal.getAppContext();
        return context == null ? null : context.getSharedPreferences("zdetection_stats", Context.MODE_PRIVATE);
    }

    public void logEvent(ZLogLevel eventLevel, String message) {
        // With level WARNING, a WARNING event compares as 0 and is logged, while a DEBUG event
        // compares as -1 and is dropped.
        if (eventLevel.compareTo(level) >= 0) {
            // No format arguments are passed, so ZLog prints the text unchanged even if the
            // message contains a percent sign.
            ZLog.i(eventLevel + ": " + message);
        }
    }

    /** Logs one line of an installed-apps scan. */
    public void logScanEvent(String message) {
        ZLog.i("Scan: " + message);
    }
}
