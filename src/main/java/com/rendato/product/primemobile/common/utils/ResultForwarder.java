/*
 * Callback that ignores the JSON result it receives and calls Utils.finishLogout with the stored
 * context and returnToLogin flag, so the logout finishes only when this callback fires.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

final class ResultForwarder implements JsonCallback {
    final Context context;
    final boolean returnToLogin;

    ResultForwarder(Context context, boolean returnToLogin) {
        this.context = context;
        this.returnToLogin = returnToLogin;
    }

    @Override
    public void accept(JSONObject result) {
        Utils.finishLogout(this.context, this.returnToLogin);
    }
}
