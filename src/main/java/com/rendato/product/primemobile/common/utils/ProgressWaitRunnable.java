/*
 * Waits on a background thread for the shared loading dialog to go away, polling
 * Utils.loadingDialog every 500 ms and logging each poll. It then posts a ProgressDialogTask to
 * the UI thread and passes it this object, so that task can use the context, the task, the flag
 * and the finish callback.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.ui.locale.LocaleKeys;

final class ProgressWaitRunnable
implements Runnable {
    final Context context;
    final Runnable task;
    final Runnable onFinish;
    final boolean isProgressing;

    ProgressWaitRunnable(Context context, Runnable task, boolean isProgressing, Runnable onFinish) {
        this.context = context;
        this.task = task;
        this.isProgressing = isProgressing;
        this.onFinish = onFinish;
    }

    @Override
    public void run() {
        try {
            // The loop ends only when another thread sets Utils.loadingDialog to null; until then
            // this thread keeps sleeping.
            while (Utils.loadingDialog != null) {
                Thread.sleep(500L);
                Utils.logInfo(SecurityToolProxy.decodeString(""), LocaleKeys.decode(""));
            }
        }
        catch (InterruptedException e) {
            // If the wait is interrupted, the dialog is dismissed and cleared here, and the UI
            // task is still posted afterwards.
            Utils.loadingDialog.dismiss();
            Utils.loadingDialog = null;
        }
        Utils.runOnUIThread(new ProgressDialogTask(this));
    }
}
