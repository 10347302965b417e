/*
 * A progress dialog whose cancel closes the dialog through ProgressDialog and then runs an
 * optional task, so the caller can stop its work when the user backs out.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while background work runs; cancelling it runs {@link #cancelTask}.
 */
public class LoadingDialog extends ProgressDialog {
    /**
     * Public and may stay null; set it before the dialog can be cancelled.
     */
    public Runnable cancelTask;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void cancel() {
        // super first, so the dialog is already cancelled when the task runs. A plain dismiss does
        // not go through cancel and does not run the task.
        super.cancel();
        if (cancelTask != null) {
            cancelTask.run();
        }
    }
}
