/*
 * Shows a long toast whose text is the stored message between two decoded strings. Toast.makeText
 * needs a thread with a Looper, so this has to run on such a thread, for example the UI thread.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.rendato.product.primemobile.common.fingerprint.FingerprintException;
import com.rendato.product.primemobile.ui.contents.ContentRowFactory;

final class ToastRunnable
implements Runnable {
    final Context context;
    final String displayMessage;

    @Override
    public void run() {
        Toast.makeText(this.context, ContentRowFactory.decode("") + this.displayMessage + FingerprintException.deobfuscate(""), Toast.LENGTH_LONG).show();
    }

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.displayMessage = message;
    }
}
