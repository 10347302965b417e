/*
 * Runnable that shows an alert dialog with the given message and a close button; pressing the
 * button sets Utils.messageDialogClosed through SetFlagOnClickListener, which other code can read
 * to learn the dialog was closed.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.rendato.product.primemobile.R;

final class MessageDialogTask implements Runnable {
    final Context context;
    final String message;

    MessageDialogTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.context).setMessage(this.message).setPositiveButton(R.string.close, new SetFlagOnClickListener(this)).show();
    }
}
