/*
 * Reads one string from the shared preferences file named by Utils.DATA_STORAGE, which StoreData
 * fills, and returns it under the key it was asked for.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Reads the value stored under the request's "key": <code>{params: {key: value}}</code>.
 */
public class GetStoreData implements INativeService {

    private final Context context;

    public GetStoreData(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        String key = request.getString("key");
        // A key never stored gives a null value here rather than an error; with "lang" stored as
        // "en" the response is {params: {lang: "en"}}.
        String value = context.getSharedPreferences(Utils.DATA_STORAGE, Context.MODE_PRIVATE).getString(key, null);
        return new JSONObject().put(Menus.KEY_PARAMS, new JSONObject().put(key, value));
    }
}
