/*
 * Runnable that shows a short toast made of the message placed between a prefix from
 * SslSocketManager.xorDecode and a suffix returned by JSONTokener.Da.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.rendato.product.security.SslSocketManager;

import org.json.custom.JSONTokener;

final class MessageToast implements Runnable {
    final Context context;
    final String message;

    MessageToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(this.context, new StringBuilder(String.valueOf(SslSocketManager.xorDecode(""))).append(this.message).append(JSONTokener.Da("")).toString(), Toast.LENGTH_SHORT).show();
    }
}
