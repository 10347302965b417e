/*
 * Checks the NFC native services against Robolectric's shadow adapter and a mock ISO-DEP tag. The
 * test first flips the adapter's enabled flag through its shadow and reads it back through the
 * state services. It then hands NfcManager a tag intent, connects it with the start service,
 * exchanges one command through the transceive service and releases it with the stop service. All
 * of these services are found by name through Utils, and they read the context and adapter set
 * here on the instance that NfcManager.getInstance returns.
 */
package com.rendato.product.primemobile.nfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.rendato.product.primemobile.common.utils.Utils;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;

@RunWith(RobolectricTestRunner.class)
public class NfcServicesTest {

    @Test
    public void servicesReportTheAdapterAndExchangeCommandsWithTheCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.initServices(activity);
        NfcManager nfc = NfcManager.getInstance();
        nfc.setContext(activity);
        // Declares the NFC feature on the shadow package manager before getDefaultAdapter is
        // called, so that the call yields an adapter whose shadow can be driven.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        nfc.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(nfc.nfcAdapter).setEnabled(false);
        // While the adapter is disabled, both the enabled service and the manager's own state
        // report false.
        assertFalse(flag("NfcEnabledService"));
        assertFalse(nfc.getState());
        shadowOf(nfc.nfcAdapter).setEnabled(true);
        assertTrue(flag("NfcEnabledService"));
        assertTrue(flag("NfcStateService"));
        // The info flag is still false here because no tag has been handed in and connected yet.
        assertFalse(flag("NfcInfoService"));

        // a card is presented: the screen hands its intent on, the page connects and sends an APDU
        Tag tag = Tag.createMockTag(new byte[] {1}, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
        nfc.handleIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The start service returns null. Only after this call does the info flag turn true.
        assertNull(Utils.getNativeService("NfcStartService").invokeService(null, null));
        assertTrue(flag("NfcInfoService"));
        ((ShadowIsoDep) Shadow.extract(nfc.isoDep)).setTransceiveResponse(new byte[] {(byte) 0x90, 0});
        JSONObject reply = Utils.getNativeService("NfcTransceiveService")
                .invokeService(new JSONObject().put("", new JSONArray().put("0").put("-92")), null);
        // The reply lists signed Java bytes. 0x90 is 144 unsigned, which a byte holds as 144 - 256
        // = -112, so the expected list is [-112,0].
        assertEquals("[-112,0]", reply.getJSONObject("").getJSONArray("").toString());

        // Stopping releases the card, so the info flag falls back to false.
        Utils.getNativeService("NfcStopService").invokeService(null, null);
        assertFalse(flag("NfcInfoService"));
        // with no card connected the exchange answers an empty list
        reply = Utils.getNativeService("NfcTransceiveService").invokeService(new JSONObject().put("", new JSONArray().put("0")), null);
        assertEquals(0, reply.getJSONObject("").getJSONArray("").length());
    }

    /**
     * Reads the boolean that a service nests one object deep in its reply. A service that returned
     * null here would end the test with a NullPointerException.
     */
    private static boolean flag(String service) throws Exception {
        return Utils.getNativeService(service).invokeService(null, null).getJSONObject("").getBoolean("");
    }
}
