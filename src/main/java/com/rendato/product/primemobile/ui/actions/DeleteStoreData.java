/*
 * Removes one entry from the shared preferences file named by Utils.DATA_STORAGE, the same file
 * StoreData writes and GetStoreData reads, and sends back no response.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Deletes the value stored under the request's "key".
 */
public class DeleteStoreData implements INativeService {

    private final Context context;

    public DeleteStoreData(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        // commit writes the removal before returning, so a GetStoreData call that follows already
        // sees the key gone; removing a key that was never stored leaves the file as it was.
        context.getSharedPreferences(Utils.DATA_STORAGE, Context.MODE_PRIVATE).edit()
                .remove(request.getString("key")).commit();
        return null;
    }
}
