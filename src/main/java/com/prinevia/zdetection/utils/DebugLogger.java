package com.prinevia.zdetection.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinevia.zdetection.api.v1.enums.ZLogLevel;
import com.prinevia.zlog.ZLog;

/**
 * The SDK's event log: events at or above level go to ZLog. The level is the one that
 * DebugLogLevelSaver last stored.
 */
public class DebugLogger {
    public final Context context;
    public ZLogLevel level;

    public DebugLogger(Context context) {
        this.context = context;
        SharedPreferences preferences = getPreferences();
        level = ZLogLevel.valueOf(preferences == null ? "WARNING" : preferences.getString("STAT_DEBUG_LOG_LEVEL", "WARNING"));
    }

    /**
     * @return the SDK's statistics preferences, or null without a context
     */
    public SharedPreferences getPreferences() {
        return context == null ? null : context.getSharedPreferences("zdetection_stats", Context.MODE_PRIVATE);
    }

    public void logEvent(ZLogLevel eventLevel, String message) {
        if (eventLevel.compareTo(level) >= 0) {
            ZLog.i(eventLevel + ": " + message);
        }
    }

    public void logScanEvent(String message) {
        logEvent(ZLogLevel.DEBUG, message);
    }
}
