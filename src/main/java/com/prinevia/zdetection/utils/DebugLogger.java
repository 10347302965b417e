package com.prinevia.zdetection.utils;

import com.prinevia.zdetection.api.v1.enums.ZLogLevel;
import com.prinevia.zlog.ZLog;

/**
 * Debug log of the detection engine.
 */
public class DebugLogger {

    public void logEvent(ZLogLevel level, String message) {
        ZLog.i(level + ": " + message);
    }

    /** Logs one line of an installed-apps scan. */
    public void logScanEvent(String message) {
        ZLog.i("Scan: " + message);
    }
}
