package com.rendato.product.primemobile.common.utils;

import android.app.AlertDialog;

final class ShowDialogRunnable implements Runnable {

    final AlertDialog.Builder builder;

    ShowDialogRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.show();
    }
}
