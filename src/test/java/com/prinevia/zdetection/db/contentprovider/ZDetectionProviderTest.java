/*
 * Exercises the provider through the application's ContentResolver, reaching each table and filter
 * by a path appended to the provider's base URI. One helper inserts a threat row. Another joins
 * the threatUUID column of a query into a space-separated string, so a single string comparison
 * checks both filtering and order. The tests cover insert, query, update and delete of threats,
 * wifi rows keyed by bssid, MIME types, refused URI and operation pairs, and reading back a
 * boolean column that was written as text through EntityIterable.
 */
package com.prinevia.zdetection.db.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prinevia.EntityIterable;
import com.prinevia.SchemaHolder;
import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.db.model.Threat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZDetectionProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Paths such as "/threats/apps" are appended to this string and parsed again with Uri.parse,
     * so the tests depend on the provider's exact path layout.
     */
    private final String base = ZDetectionProvider.getContentUri(context).toString();

    /**
     * The type is stored as its numeric value, and every row gets the same forensic JSON, which
     * contains spaces. The method returns the resolver's URI for the new row, or null when the
     * provider refuses the row, as it does for a duplicate uuid.
     */
    private Uri insertThreat(String uuid, ThreatType type, long time) {
        ContentValues values = new ContentValues();
        values.put("threatUUID", uuid);
        values.put("threatInternalId", type.getValue());
        values.put("threatTime", time);
        values.put("mitigated", false);
        values.put("threatForensicJSON", "{ \"ip\" : \"192.0.2.1\" }");
        return resolver.insert(ZDetectionProvider.getContentUriThreats(context), values);
    }

    /**
     * With no rows, the builder stays empty and the method returns "". Three rows give a result
     * such as "d1 a1 n1". The cursor is closed by try-with-resources.
     */
    private String uuids(String path) {
        StringBuilder uuids = new StringBuilder();
        try (Cursor cursor = resolver.query(Uri.parse(base + path), null, null, null, null)) {
            while (cursor.moveToNext()) {
                uuids.append(cursor.getString(cursor.getColumnIndexOrThrow("threatUUID"))).append(' ');
            }
        }
        return uuids.toString().trim();
    }

    @Test
    public void queriesReturnWhatWasInserted() {
        Uri inserted = insertThreat("n1", ThreatType.SSL_STRIP, 1000);
        insertThreat("a1", ThreatType.APK_SUSPECTED, 2000);
        insertThreat("d1", ThreatType.DEVICE_ROOTED, 3000);
        assertNull("a second row with the same uuid is refused", insertThreat("n1", ThreatType.SSL_STRIP, 4000));

        // The URI of an inserted threat ends in its row id, and the first row in this test's table
        // gets id 1.
        assertEquals(base + "/threats/id/1", inserted.toString());
        // The list is newest first: times 3000, 2000 and 1000 give d1, a1, n1. The refused
        // duplicate does not appear.
        assertEquals("d1 a1 n1", uuids("/threats"));
        // SSL_STRIP falls under network, APK_SUSPECTED under apps and DEVICE_ROOTED under device,
        // so each category path returns exactly one uuid.
        assertEquals("n1", uuids("/threats/network"));
        assertEquals("a1", uuids("/threats/apps"));
        assertEquals("d1", uuids("/threats/device"));
        assertEquals("a1", uuids("/threats/type/" + ThreatType.APK_SUSPECTED.getValue()));
        assertEquals("n1", uuids("/threats/id/1"));
        assertEquals("d1", uuids("/threats/uuid/d1"));
        try (Cursor cursor = resolver.query(Uri.parse(base + "/threats/uuid/n1"), null, null, null, null)) {
            cursor.moveToFirst();
            // The JSON was inserted with spaces and comes back without them, so the provider
            // rewrites this column in compact form.
            assertEquals("{\"ip\":\"192.0.2.1\"}", cursor.getString(cursor.getColumnIndexOrThrow("threatForensicJSON")));
        }

        // a mitigated threat goes after the active ones
        ContentValues mitigated = new ContentValues();
        mitigated.put("mitigated", true);
        assertEquals(1, resolver.update(Uri.parse(base + "/threats/uuid/d1"), mitigated, null, null));
        // Once d1 is mitigated it moves after the active rows, while a1 and n1 keep newest-first
        // order.
        assertEquals("a1 n1 d1", uuids("/threats"));

        // Deleting through the whole threats URI returns the number of rows removed: three, since
        // the duplicate was never stored.
        assertEquals(3, resolver.delete(ZDetectionProvider.getContentUriThreats(context), null, null));
        assertEquals("", uuids("/threats"));
    }

    @Test
    public void wifiConnectionsAreFoundByBssid() {
        // Times 1 and 2 use the first bssid and time 3 uses the second, so the first bssid has two
        // rows. Insert returns a URI keyed by bssid, not by row id.
        for (long time = 1; time <= 3; time++) {
            ContentValues values = new ContentValues();
            values.put("bssid", time < 3 ? "02:00:00:00:00:01" : "02:00:00:00:00:02");
            values.put("connectTime", time);
            assertEquals(base + "/wifi/bssid/" + values.getAsString("bssid"),
                    resolver.insert(ZDetectionProvider.getContentUriWifi(context), values).toString());
        }
        ContentValues ssid = new ContentValues();
        ssid.put("ssid", "home");
        // The selection with its argument matches both rows of the first bssid, so the update
        // count is 2.
        assertEquals(2, resolver.update(ZDetectionProvider.getContentUriWifi(context), ssid, "bssid = ?", new String[]{"02:00:00:00:00:01"}));

        try (Cursor cursor = resolver.query(Uri.parse(base + "/wifi/bssid/02:00:00:00:00:01"), null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            // The first row has connectTime 2, the later of the two, so rows for one bssid come
            // back latest first.
            assertEquals(2, cursor.getLong(cursor.getColumnIndexOrThrow("connectTime")));
            assertEquals("home", cursor.getString(cursor.getColumnIndexOrThrow("ssid")));
        }
    }

    @Test
    public void typesAndRefusedUris() {
        // All four list URIs share the dir type, a single uuid gets the item type, and an unknown
        // path gets null.
        String dir = "vnd.android.cursor.dir/vnd.com.prinevia.zdetection.provider.threat";
        assertEquals(dir, resolver.getType(ZDetectionProvider.getContentUriThreats(context)));
        assertEquals(dir, resolver.getType(ZDetectionProvider.getContentUriThreatsNetwork(context)));
        assertEquals(dir, resolver.getType(ZDetectionProvider.getContentUriThreatsApps(context)));
        assertEquals(dir, resolver.getType(ZDetectionProvider.getContentUriThreatsDevice(context)));
        assertEquals("vnd.android.cursor.item/vnd.com.prinevia.zdetection.provider.threat", resolver.getType(Uri.parse(base + "/threats/uuid/x")));
        assertNull(resolver.getType(Uri.parse(base + "/other")));
        // Insert through a filtered list URI, delete by uuid and update of the whole threat list
        // each throw instead of returning 0 or null.
        assertThrows(RuntimeException.class, () -> resolver.insert(ZDetectionProvider.getContentUriThreatsNetwork(context), new ContentValues()));
        assertThrows(RuntimeException.class, () -> resolver.delete(Uri.parse(base + "/threats/uuid/x"), null, null));
        assertThrows(RuntimeException.class, () -> resolver.update(ZDetectionProvider.getContentUriThreats(context), new ContentValues(), null, null));
    }

    @Test
    public void booleanColumnsReadTextAsWritten() {
        ContentValues values = new ContentValues();
        values.put("threatUUID", "t1");
        // The value is the text "true", not a boolean. The row carries only a uuid and this
        // column, yet the entity read back still has mitigated set.
        values.put("mitigated", "true");
        resolver.insert(ZDetectionProvider.getContentUriThreats(context), values);
        // EntityIterable maps each cursor row onto Threat using the table schema from
        // SchemaHolder. It is closed after the loop.
        EntityIterable<Threat> threats = new EntityIterable<>(resolver.query(ZDetectionProvider.getContentUriThreats(context), null, null, null, null),
                SchemaHolder.entityDatabase.getTable(Threat.class));
        for (Threat threat : threats) {
            assertTrue(threat.mitigated);
        }
        threats.close();
    }
}
