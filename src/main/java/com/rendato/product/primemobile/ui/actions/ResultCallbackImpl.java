/*
 * Puts a received JSON object into slot 0 of an array owned by the caller, so PendingSyncService
 * can read the remote response after the call.
 */
package com.rendato.product.primemobile.ui.actions;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

class ResultCallbackImpl implements JsonCallback {
    final PendingSyncService owner;
    final Object[] result;

    ResultCallbackImpl(PendingSyncService owner, Object[] result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void accept(JSONObject obj) {
        // A null object is ignored, leaving any earlier value in the slot.
        if (obj!=null) {
            result[0] = obj;
        }
    }
}
