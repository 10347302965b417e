/*
 * Runnable that builds and shows an AlertDialog with the exception's message and a single OK
 * button wired to the given listener; AlertException posts it to the UI thread, where dialogs must
 * be shown.
 */
package com.rendato.product.primemobile.common.error;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rendato.product.primemobile.R;

class ShowErrorDialogRunnable implements Runnable {

    final AlertException exception;
    final Context context;
    final DialogInterface.OnClickListener listener;

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(exception.message);
        builder.setPositiveButton(R.string.btn_ok, listener);
        builder.show();
    }

    ShowErrorDialogRunnable(AlertException exception, Context context, DialogInterface.OnClickListener listener) {
        this.exception = exception;
        this.context = context;
        this.listener = listener;
    }
}
