/*
 * Runnable that shows a prepared AlertDialog.Builder when run, so a caller can post the show call
 * to another thread.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.AlertDialog;

final class ShowAlertRunnable implements Runnable {
    final AlertDialog.Builder builder;

    ShowAlertRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.show();
    }
}
