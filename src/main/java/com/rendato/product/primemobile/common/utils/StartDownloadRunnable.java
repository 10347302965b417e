/*
 * Starts the progress reporting for a download on whichever thread runs it. It makes sure the
 * shared loading dialog is set, then calls the shared download callback's onStart with the item
 * count, and any exception is printed and swallowed.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

final class StartDownloadRunnable
implements Runnable {
    final Context context;
    final int count;

    @Override
    public void run() {
        try {
            // An existing dialog is reused, and the per-context map is consulted only when none is
            // set. If the map has no entry for this context, onStart receives null.
            if (Utils.loadingDialog == null) {
                Utils.loadingDialog = Utils.loadingDialogs.get(this.context);
            }
            Utils.downloadManager.onStart(this.context, Utils.loadingDialog, this.count);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    StartDownloadRunnable(Context context, int count) {
        this.context = context;
        this.count = count;
    }
}
