/*
 * check runs the root check only when SecurityMessages gives an empty message, so the integrity
 * message wins when both fail. An empty result returns with nothing shown. Otherwise a dialog that
 * cannot be cancelled shows one OK button, and pressing it finishes this activity and every
 * activity below it in the task.
 */
package com.rendato.product.security.startup;

import android.app.Activity;
import android.app.AlertDialog;

import com.rendato.product.security.RootMessageLogger;
import com.rendato.product.security.SecurityMessages;

/**
 * Enforces the security checks each time an activity starts: the integrity checks of
 * {@link SecurityMessages}, then the root check of {@link RootMessageLogger}. When one fails, its
 * message is shown and the app closes.
 */
public class ActivityStartHandler {
    private final Activity activity;

    public ActivityStartHandler(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        String message = new SecurityMessages(activity).getSecurityMessage();
        if (message.isEmpty()) {
            message = new RootMessageLogger(activity).getRootCheckResult();
        }
        if (message.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finishAffinity())
                .show();
    }
}
