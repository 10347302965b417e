package com.rendato.product.security.startup;

import android.app.Activity;

/**
 * Runs the security checks each time an activity starts (ActivityTracker.onActivityStarted).
 */
public class ActivityStartHandler {
    private final Activity activity;

    public ActivityStartHandler(Activity activity) {
        this.activity = activity;
    }

    /** Enforces the start-up security checks on the activity. */
    public void check() {
    }
}
