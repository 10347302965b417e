/*
 * Creates, configures and optionally shows the shared Utils.loadingDialog for a
 * ProgressWaitRunnable, then starts a DismissAfterRunnable for this task on a new thread.
 */
package com.rendato.product.primemobile.common.utils;

import android.os.Build;

import com.rendato.product.primemobile.R;
import com.google.zxing.client.android.result.ResultHandlerFactory;

class ProgressDialogTask implements Runnable {

    final ProgressWaitRunnable owner;

    @Override
    public void run() {
        Utils.logInfo(ResultHandlerFactory.ib(""), ScreenRegistry.decodeString(""));
        // Before API 11 a separate style is used, and the loading text is set explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Utils.loadingDialog = new LoadingDialog(owner.context, R.style.TransparentDialogGinger);
            Utils.loadingDialog.setMessage(owner.context.getString(R.string.loading));
        } else {
            Utils.loadingDialog = new LoadingDialog(owner.context, R.style.TransparentDialog);
        }
        // Without an onFinish task the dialog cannot be cancelled; with one, that task is stored
        // as the dialog's cancelTask.
        if (owner.onFinish == null) {
            Utils.loadingDialog.setCancelable(false);
        } else {
            Utils.loadingDialog.cancelTask = owner.onFinish;
        }
        if (owner.isProgressing) {
            Utils.loadingDialog.show();
        }
        new Thread(new DismissAfterRunnable(this)).start();
    }

    ProgressDialogTask(ProgressWaitRunnable owner) {
        this.owner = owner;
    }
}
