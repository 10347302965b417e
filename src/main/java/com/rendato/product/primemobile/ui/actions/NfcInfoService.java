/*
 * Reports whether NfcManager currently holds a connection. The boolean goes into an inner JSON
 * object nested under a key of the response, and neither argument is read.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.BooleanPrefStore;
import com.rendato.product.primemobile.common.utils.CryptoHelper;
import com.rendato.product.primemobile.nfc.util.NfcManager;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class NfcInfoService implements INativeService {

    private Context context;
    public NfcInfoService(Context ctx){
        this.context = ctx;
    }

    @Override
    public JSONObject invokeService(JSONObject params, JSONObject parent) throws JSONException {
        JSONObject res = new JSONObject();
        JSONObject info = new JSONObject();
        // isConnected is queried on each call, so the value is current when the response is built.
        info.put(CryptoHelper.decodeString(""),
                NfcManager.getInstance().isConnected());
        res.put(BooleanPrefStore.decodeString(""), info);
        return res;
    }
}
