/*
 * Asks the shared NfcManager to close the tag and returns null, with no result for the caller;
 * neither argument is read.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.nfc.util.NfcManager;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

public class NfcStopService implements INativeService {

    private Context context;
    public NfcStopService(Context ctx){
        this.context = ctx;
    }

    @Override
    public JSONObject invokeService(JSONObject params, JSONObject parent) {
        NfcManager.getInstance().closeTag();
        return null;
    }
}
