/*
 * Runnable that shows a short toast and then, when a download manager is registered, reports the
 * exception's message to it together with the current loading dialog.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.rendato.product.primemobile.common.ModuleRegistry;

final class ErrorMessageTask implements Runnable {
    final Context context;
    final Exception error;

    ErrorMessageTask(Context context, Exception error) {
        this.context = context;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(this.context, ModuleRegistry.decodeString(""), Toast.LENGTH_SHORT).show();
        if (Utils.downloadManager != null) {
            Utils.downloadManager.onError(this.context, Utils.loadingDialog, this.error.getMessage());
            // The shared dialog reference is cleared after being handed to onError, so
            // BeforeDownloadTask fetches a fresh dialog the next time it runs.
            Utils.loadingDialog = null;
        }
    }
}
