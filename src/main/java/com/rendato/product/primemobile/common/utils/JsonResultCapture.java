/*
 * Callback that stores the JSON result it receives in slot 0 of an array supplied by the caller,
 * so the code that created the array can read the value once the callback has run.
 */
package com.rendato.product.primemobile.common.utils;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

final class JsonResultCapture implements JsonCallback {
    final Object[] results;

    JsonResultCapture(Object[] results) {
        this.results = results;
    }

    @Override
    public void accept(JSONObject result) {
        // Each call overwrites the slot, so only the latest result is kept; the array needs a
        // length of at least one.
        this.results[0] = result;
    }
}
