/*
 * Process-wide singleton tracking inactivity: count is the timeout in milliseconds and
 * lastActiveTime the time of the last touch.
 */
package com.rendato.product.primemobile.common.utils;

import com.budiyev.android.codescanner.h;

public class SessionTimer {

    private int count = 0;
    private long lastActiveTime = 0;
    private static SessionTimer instance = null;
    private static final String tag = SessionTimer.class.getSimpleName();

    private void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    private void reset() {
        this.count = 0;
        this.lastActiveTime = 0;
    }

    public static SessionTimer getInstance() {
        if (instance == null) instance = new SessionTimer();
        return instance;
    }

    public boolean isSessionExpired() {
        long current = System.currentTimeMillis();
        // Expired when elapsed time exceeds count, e.g. last 1,000,000, count 300,000, now
        // 1,300,001 gives 300,001 > 300,000; with the 0/0 defaults any check expires.
        if (current - getLastActiveTime() > getCount()) {
            Utils.logDebug(tag, h.a(""));
            // Reset also zeroes count, so every later check expires until setCount and touch are
            // called again.
            reset();
            return true;
        }
        // A passing check counts as activity and restarts the window.
        touch();
        return false;
    }

    public void touch() {
        setLastActiveTime(System.currentTimeMillis());
    }

    private SessionTimer() {}

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }
}
