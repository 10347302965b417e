/*
 * Creates a new dialog from the held builder and shows it each time it runs, so it has to run on
 * the UI thread.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.AlertDialog;

final class DialogShowRunnable
implements Runnable {
    final AlertDialog.Builder builder;

    DialogShowRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        this.builder.create().show();
    }
}
