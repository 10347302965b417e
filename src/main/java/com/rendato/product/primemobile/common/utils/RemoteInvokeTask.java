/*
 * Runnable wrapping one synchronous remote API call: it sends the payload to apiName and passes
 * the JSON response to an optional callback.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

final class RemoteInvokeTask implements Runnable {

    final Context context;
    final String apiName;
    final JSONObject payload;
    final JsonCallback callback;

    @Override
    public void run() {
        try {
            JSONObject response = Utils.invokeRemoteSynch(context, apiName, payload);
            // A null callback discards the response; errors from the call or the callback go to
            // Utils.handleException and are not rethrown.
            if (callback != null) callback.accept(response);
        } catch (Exception e) {
            Utils.handleException(context, e);
        }
    }

    RemoteInvokeTask(Context context, String apiName, JSONObject payload, JsonCallback callback) {
        this.context = context;
        this.apiName = apiName;
        this.payload = payload;
        this.callback = callback;
    }
}
