/*
 * JsonCallback that stores the JSONObject it receives in slot 0 of the array the caller supplies,
 * where the caller can read it after the callback has run.
 */
package com.rendato.product.primemobile.common.utils;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

final class ResponseCapture implements JsonCallback {
    @Override
    public void accept(JSONObject json) {
        result[0] = json;
    }

    // Explicit constructor to store the captured "results".
    ResponseCapture(Object[] results) {
        result = results;
    }

    final Object[] result;
}
