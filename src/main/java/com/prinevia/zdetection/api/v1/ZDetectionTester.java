/*
 * Builds a Threat table row for a simulated SSL strip attack and inserts it through the threat
 * content provider. It then reads the new row back through the URI the insert returns, so the
 * Threat objects passed to ZDetection.reportThreat are made the same way as stored ones. The
 * network details of the ZSimulatedAttack go into the row's forensic JSON.
 */
package com.prinevia.zdetection.api.v1;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.prinevia.zdetection.db.contentprovider.ZDetectionProvider;
import com.prinevia.zdetection.internal.ZDetectionInternal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Simulates attacks: each is stored as a simulated threat and reported like a detected one.
 */
public class ZDetectionTester {

    /**
     * Stores a simulated SSL strip attack on the given network and reports it to the running
     * detections.
     */
    public void testSSLStripThreat(ZSimulatedAttack attack) {
        Context context = ZDetectionInternal.getAppContext();
        ContentValues values = new ContentValues();
        // A fresh random UUID keeps each simulated row distinct under the unique index on
        // threatUUID, so repeated tests never collide.
        values.put("threatUUID", UUID.randomUUID().toString());
        // Stores the enum's int value; Threat.getThreatType maps it back with
        // ThreatType.getThreatType.
        values.put("threatInternalId", ThreatType.SSL_STRIP.getValue());
        values.put("threatTime", System.currentTimeMillis());
        values.put("simulated", true);
        values.put("mitigated", false);
        values.put("humanThreatName", "SSL Strip");
        values.put("humanThreatType", "Network");
        try {
            // org.json's put with a null value removes the key, so an attack field left unset is
            // left out of the JSON rather than stored as null.
            values.put("threatForensicJSON", new JSONObject().put("ip", attack.ip).put("gatewayIP", attack.gatewayIP)
                    .put("gatewayMAC", attack.gatewayMAC).put("mac", attack.mac).toString());
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep the method free of a
            // throws clause.
            throw new IllegalStateException(e);
        }
        // The returned URI names only the inserted row, so the query below yields just that
        // threat.
        Uri uri = context.getContentResolver().insert(ZDetectionProvider.getContentUriThreats(context), values);
        // readThreats closes the cursor once it has been read; each Threat it returns is then
        // reported with the row's URI.
        for (Threat threat : ZThreatDisposition.readThreats(context.getContentResolver().query(uri, null, null, null, null))) {
            ZDetection.reportThreat(uri, threat);
        }
    }
}
