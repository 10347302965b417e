/*
 * Reports whether NFC is enabled. It asks the shared NfcManager instance, puts the boolean into an
 * inner JSON object and nests that object under a key in the returned response; neither argument
 * is read.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.nfc.util.NfcManager;
import com.rendato.product.primemobile.nfc.util.ReciterHandler;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;
import org.json.custom.JSONTokener;

public class NfcEnabledService implements INativeService {

    private Context context;
    public NfcEnabledService(Context ctx){
        this.context = ctx;
    }

    @Override
    public JSONObject invokeService(JSONObject params, JSONObject parent) throws JSONException {
        // The check runs on every call, so each response reflects the state at that moment.
        boolean isEnabled = NfcManager.getInstance().isNfcEnabled();
        JSONObject res = new JSONObject();
        JSONObject data = new JSONObject();
        data.put(ReciterHandler.decodeString(""), isEnabled);
        res.put(JSONTokener.Da(""), data);
        return res;
    }
}
