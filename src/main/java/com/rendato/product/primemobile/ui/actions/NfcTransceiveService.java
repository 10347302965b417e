/*
 * Sends a command to the NFC tag and returns its reply. A JSON array of decimal byte strings is
 * turned into a byte array and passed to NfcManager.transceive. Each reply byte goes into a JSON
 * array, which is nested under keys in the response.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.mobile.utils.InstalledAppScanner;
import com.rendato.product.primemobile.common.bitmap.displayingbitmaps.util.ImageKeys;
import com.rendato.product.primemobile.nfc.util.NfcManager;
import com.rendato.product.primemobile.ui.spi.INativeService;

import java.io.IOException;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class NfcTransceiveService implements INativeService {
    private Context context;
    public NfcTransceiveService(Context ctx) {
        this.context = ctx;
    }

    @Override
    public JSONObject invokeService(JSONObject data, JSONObject parent) throws IOException, JSONException {
        // A missing or non-array value makes getJSONArray throw JSONException before anything is
        // sent.
        JSONArray cmd = data.getJSONArray(ImageKeys.decodeString(""));
        byte[] bytes= new byte[cmd.length()];
        for (int i = 0; i < cmd.length(); i++){
            // Byte.valueOf parses decimal text in -128..127: "16" gives 16, while "200" or "0x10"
            // throws NumberFormatException.
            bytes[i] = Byte.valueOf(cmd.getString(i));
        }

        bytes = NfcManager.getInstance().transceive(bytes);
        JSONArray received = new JSONArray();
        // A null reply still produces a response, with an empty array.
        if ((null != bytes)) {
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed, so a reply byte 0xFF is written as -1.
                received.put(bytes[i]);
            }
        }
        JSONObject res = new JSONObject();
        JSONObject info = new JSONObject();
        info.put(InstalledAppScanner.xorDecode(""), received);
        res.put(ImageKeys.decodeString(""), info);
        return res;
    }
}
