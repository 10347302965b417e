/*
 * Shows a short toast with a message captured at construction when run. Toast.makeText needs a
 * thread with a Looper, usually the main thread, so the runnable is to be run there.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.rendato.product.mobile.utils.CommonStrings;

final class ShortToastRunnable implements Runnable {
    @Override
    public void run() {
        Toast.makeText(context, CryptoHelper.decodeString("") + message + CommonStrings.decode(""),
                Toast.LENGTH_SHORT).show();
    }

    // Explicit constructor to store the captured "context".
    ShortToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    final Context context;
    final String message;
}
