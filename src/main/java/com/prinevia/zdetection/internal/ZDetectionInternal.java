package com.prinevia.zdetection.internal;

import com.prinevia.zdetection.utils.DebugLogger;

/**
 * The SDK's shared state.
 */
public class ZDetectionInternal {

    public static final DebugLogger debugLogger = new DebugLogger();

    public static DebugLogger getDebugLogger() {
        return debugLogger;
    }
}
