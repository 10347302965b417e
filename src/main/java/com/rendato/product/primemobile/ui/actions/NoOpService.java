/*
 * Does nothing when invoked. It returns null without reading its arguments.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

public class NoOpService implements INativeService{

    private Context context;
    public NoOpService(Context ctx){
        this.context = ctx;
    }

    @Override
    public JSONObject invokeService(JSONObject params, JSONObject parent) {
        // A null return gives the caller no result object, the same as the start and stop
        // services.
        return null;
    }
}
