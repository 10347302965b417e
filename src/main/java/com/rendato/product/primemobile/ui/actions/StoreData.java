/*
 * Writes one entry to the shared preferences file named by Utils.DATA_STORAGE, which GetStoreData
 * reads back and DeleteStoreData removes from.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Saves the request's "value" under its "key" in the data storage.
 */
public class StoreData implements INativeService {

    private final Context context;

    public StoreData(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        context.getSharedPreferences(Utils.DATA_STORAGE, Context.MODE_PRIVATE).edit()
                .putString(request.getString("key"), String.valueOf(request.get("value"))).commit();
        return null;
    }
}
