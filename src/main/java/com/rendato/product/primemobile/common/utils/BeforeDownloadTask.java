/*
 * Runnable that tells the shared Utils.downloadManager a download is about to start. It passes the
 * URL, the download's position given as index of total, and the shared loading dialog, fetching
 * that dialog from Utils.loadingDialogs by context when none is set yet.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

final class BeforeDownloadTask implements Runnable {
    final Context context;
    final int index;
    final String url;
    final int total;

    BeforeDownloadTask(Context context, String url, int index, int total) {
        this.context = context;
        this.url = url;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        try {
            // An existing Utils.loadingDialog is reused, so consecutive downloads share one
            // dialog; a lookup happens only when the field is null.
            if (Utils.loadingDialog == null) {
                Utils.loadingDialog = Utils.loadingDialogs.get(this.context);
            }
            Utils.downloadManager.onBeforeDownload(this.context, Utils.loadingDialog, this.url, this.index, this.total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
