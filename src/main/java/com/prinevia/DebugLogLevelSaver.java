/*
 * Runnable that saves the logger's current level by its enum name under STAT_DEBUG_LOG_LEVEL, and
 * skips the write when the logger has no preferences.
 */
package com.prinevia;

import android.content.SharedPreferences;

import com.prinevia.zdetection.utils.DebugLogger;

public class DebugLogLevelSaver implements Runnable {
    public final DebugLogger logger;
    
    public DebugLogLevelSaver(final DebugLogger logger) {
        this.logger = logger;
    }
    
    @Override
    public void run() {
        final SharedPreferences preferences = this.logger.getPreferences();
        if (preferences != null) {
            preferences.edit().putString("STAT_DEBUG_LOG_LEVEL", this.logger.level.name()).apply();
        }
    }
}
