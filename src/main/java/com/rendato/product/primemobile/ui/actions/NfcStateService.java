/*
 * Reports whether the device has an NFC adapter, as seen by NfcManager.hasAdapter. The boolean is
 * put into an inner object nested under a key of the response; the arguments are not read.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.fingerprint.FingerprintAuthenticator;
import com.rendato.product.primemobile.nfc.util.NfcManager;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;
import org.json.custom.JSONWriter;

public class NfcStateService implements INativeService {

    public Context context;

    public NfcStateService(Context ctx) {
        this.context = ctx;
    }

    @Override
    public JSONObject invokeService(JSONObject params, JSONObject parent) throws JSONException {
            JSONObject res = new JSONObject();
            JSONObject info = new JSONObject();
            // Adapter presence differs from the enabled state handled by NfcEnabledService.
            info.put(FingerprintAuthenticator.deobfuscate(""),
                    NfcManager.getInstance().hasAdapter());
            res.put(JSONWriter.Ma(""), info);
        return res;
    }
}
