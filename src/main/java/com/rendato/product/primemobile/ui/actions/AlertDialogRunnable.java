/*
 * Shows a platform alert dialog when run, using the title, message and cancelable flag fixed at
 * construction. Its one positive button gets a CancelClickListener bound to this runnable.
 */
package com.rendato.product.primemobile.ui.actions;

import android.app.AlertDialog;
import android.content.Context;

import com.rendato.product.primemobile.nfc.util.DialogHelper;

class AlertDialogRunnable implements Runnable {
    final DialogHost owner;
    final Context context;
    final String title;
    final String message;
    final boolean cancelable;

    AlertDialogRunnable(DialogHost owner, Context context, String title, String message, boolean cancelable) {
        this.owner = owner;
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // A new builder is made on every run, so posting the same instance twice shows two
        // separate dialogs.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(DialogHelper.decodeString(""), new CancelClickListener(this))
                .setCancelable(cancelable)
                .show();
    }
}
