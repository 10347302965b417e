/*
 * Reports one finished download item to the shared download callback held in Utils, together with
 * the shared loading dialog and the total count; an exception thrown by the callback is printed
 * and swallowed, so it never escapes the thread that runs this.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

final class AfterDownloadRunnable
implements Runnable {
    final int count;
    final Context context;
    final int index;
    final String file;

    @Override
    public void run() {
        try {
            // The stored index is zero-based while the callback gets a one-based position, so
            // index 2 of count 5 is reported as item 3 of 5.
            Utils.downloadManager.onAfterDownload(this.context, Utils.loadingDialog, this.file, 1 + this.index, this.count);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    AfterDownloadRunnable(Context context, String file, int index, int count) {
        this.context = context;
        this.file = file;
        this.index = index;
        this.count = count;
    }
}
