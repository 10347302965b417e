/*
 * Handles cancellation of the session-timeout dialog. It marks the dialog as no longer showing on
 * the owning SessionTimeOut, logs the application out and logs any error from that, then writes an
 * info log entry in every case.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.rendato.product.mobile.utils.InstalledAppScanner;

class SessionTimeoutCancelListener implements DialogInterface.OnCancelListener {
    final Context context;
    final SessionTimeoutHandler handler;

    SessionTimeoutCancelListener(SessionTimeoutHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            // The flag is reset before the logout call, so it is cleared even when
            // logoutApplication throws.
            this.handler.timeOut.timeoutDialogShowing = false;
            Utils.logoutApplication(this.context, false, true, true);
        } catch (Exception e) {
            Utils.logError(SessionTimeOut.TAG, e.getMessage());
        }
        Utils.logInfo(SessionTimeOut.TAG, InstalledAppScanner.xorDecode(""));
    }
}
