/*
 * Reports errors the same way as ErrorMessageTask but shows no toast: it forwards the exception
 * message and the shared loading dialog to the download manager when one exists.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

final class ErrorToastRunnable implements Runnable {
    final Context context;
    final Exception error;

    ErrorToastRunnable(Context context, Exception error) {
        this.context = context;
        this.error = error;
    }

    @Override
    public void run() {
        if (Utils.downloadManager != null) {
            Utils.downloadManager.onError(this.context, Utils.loadingDialog, this.error.getMessage());
            // The dialog reference is dropped only when a manager received it; with no manager it
            // stays set.
            Utils.loadingDialog = null;
        }
    }
}
