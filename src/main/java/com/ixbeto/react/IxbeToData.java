/*
 * Keeps IxbeTo state in one private SharedPreferences file: a device id created once, the current
 * TSN, and Java-serialized EzAccount objects. An account goes through
 * SecurityToolProxy.simpleEncrypt and is stored as a string keyed by the decimal hashCode of its
 * serial number. loadAccount reads the entry keyed by the hashCode of the TSN that setTsn stored.
 * A saved account can therefore be loaded only after setTsn was given a TSN equal to that
 * account's serial number.
 */
package com.ixbeto.react;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rendato.product.primemobile.common.utils.SecurityToolProxy;
import com.telrinia.sdk.ixbeto.EzAccount;
import com.telrinia.sdk.ixbeto.IxbeToSdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IxbeToData {

    /**
     * All four values are fixed preference names, so changing any of them leaves data already
     * written under the old name unreachable.
     */
    public static String prefsName = "b6870a2b-fc45-4c92-b24d-48d83ffed3bb";
    public static String deviceIdKey = "c0385f4c-383d-4b6b-ae01-88f9674e29ae";
    public static String secretKey = "38ef9397-997e-4de7-a79f-ca16b202284d";
    public static String tsnKey = "3d255441-3e64-4320-a305-2f52bbd34dd8";

    private Context context;

    public IxbeToData(Context context) {
        this.context = context;
    }

    // Generates the device id on first use and keeps it in the preferences
    public static String getDeviceId(Context context) throws com.telrinia.sdk.ixbeto.errors.IxbeToException {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(deviceIdKey, null);
        if (deviceId == null) {
            deviceId = IxbeToSdk.newDeviceId();
            // apply writes in the background but updates the in-memory preferences at once, so a
            // second call in the same process already sees this id.
            prefs.edit().putString(deviceIdKey, deviceId).apply();
        }
        return deviceId;
    }

    public void saveAccount(EzAccount account) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        // Failures in serialization, the encrypt call or the key lookup are logged and swallowed,
        // so only close errors reach callers as IOException. A null account also ends in the log,
        // at getAccountSerialNumber, and is never thrown.
        try {
            out.writeObject(account);
            out.flush();
            byte[] encrypted = SecurityToolProxy.simpleEncrypt(bos.toByteArray());
            // The key is the decimal String.hashCode of the serial number; serial "abc" gives
            // 96354 and is stored under "96354".
            prefs.edit().putString("" + account.getAccountSerialNumber().hashCode(), new String(encrypted)).apply();
        } catch (Exception e) {
            Log.e("IxbeToData", "Android Exception");
        } finally {
            bos.close();
            out.close();
        }
    }

    public EzAccount loadAccount() throws Exception {
        String tsn = getTsn();
        // getTsn returns null only when no TSN was ever stored; on a read failure it returns an
        // empty string, which passes this check.
        if (tsn == null) {
            throw new Exception("Please set current tsn earlier");
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String encryptedObject = prefs.getString("" + tsn.hashCode(), null);
        if (encryptedObject == null) {
            throw new Exception("Unable to load EzAccount obj");
        }
        byte[] decrypted = SecurityToolProxy.simpleDecrypt(encryptedObject.getBytes());
        ByteArrayInputStream bis = new ByteArrayInputStream(decrypted);
        ObjectInputStream in = new ObjectInputStream(bis);
        return (EzAccount) in.readObject();
    }

    public String getTsn() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String tsn = prefs.getString(tsnKey, null);
            if (tsn != null) {
                // setTsn stores the value through simpleEncrypt, so it is passed through
                // simpleDecrypt before being returned.
                tsn = SecurityToolProxy.simpleDecrypt(tsn);
            }
            return tsn;
        } catch (Exception ex) {
            Log.e("IxbeToData", "Android Exception");
            return "";
        }
    }

    public void setTsn(String tsn) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(tsnKey, SecurityToolProxy.simpleEncrypt(tsn)).apply();
    }
}
