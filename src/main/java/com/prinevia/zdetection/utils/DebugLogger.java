package com.prinevia.zdetection.utils;

import com.prinevia.zlog.ZLog;

/**
 * Debug log of the detection engine.
 */
public class DebugLogger {

    /** Logs one line of an installed-apps scan. */
    public void logScanEvent(String message) {
        ZLog.i("Scan: " + message);
    }
}
