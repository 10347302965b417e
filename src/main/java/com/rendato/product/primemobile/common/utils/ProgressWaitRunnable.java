package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.ui.locale.LocaleKeys;

final class ProgressWaitRunnable
implements Runnable {
    final Context context;
    final Runnable task;
    final Runnable onFinish;
    final boolean isProgressing;

    ProgressWaitRunnable(Context context, Runnable runnable, boolean isProgressing, Runnable runnable2) {
        this.context = context;
        this.task = runnable;
        this.isProgressing = isProgressing;
        this.onFinish = runnable2;
    }

    @Override
    public void run() {
        try {
            while (Utils.loadingDialog != null) {
                Thread.sleep(500L);
                Utils.logInfo(SecurityToolProxy.decodeString(""), LocaleKeys.decode(""));
            }
        }
        catch (InterruptedException e) {
            Utils.loadingDialog.dismiss();
            Utils.loadingDialog = null;
        }
        Utils.runOnUIThread(new ProgressDialogTask(this));
    }
}
