/*
 * Tests the danger-zone filter modes and the fetch of points inside a bounding box from a local
 * DangerZoneServer. The second test points the "dangerzone" URL at that server and stores the
 * "high" filter in preferences. It then calls getPointsByBounds and pumps the main looper until
 * the listener has collected points. Four served points cover the cases the filter and the bounds
 * must handle: two are kept, one has no threats and one lies outside the box.
 */
package com.prinevia.dangerzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.prinevia.UrlPreferences;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZoneLocation;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZonePoint;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZoneRequestListener;
import com.prinevia.zdetection.internal.ZDetectionInternal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DangerZoneTest {

    @Test
    public void filterModesReadTheirNamesAndLabels() {
        Application app = RuntimeEnvironment.getApplication();
        for (DangerZoneFilterMode mode : DangerZoneFilterMode.values()) {
            // Every mode must round-trip through both its plain name and its localised label.
            assertEquals(mode, DangerZoneFilterMode.fromString(mode.toString()));
            assertEquals(mode, DangerZoneFilterMode.fromLocaleString(app, mode.toLocaleString(app)));
        }
        // An unknown name falls back to NORMAL in fromString, but fromLocaleString returns null,
        // so callers of the two must handle unknown input differently.
        assertEquals(DangerZoneFilterMode.NORMAL, DangerZoneFilterMode.fromString("other"));
        assertNull(DangerZoneFilterMode.fromLocaleString(app, "other"));
    }

    @Test
    public void pointsByBoundsComeFromTheServerWithTheSavedFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZDetectionInternal.appContext = app;
        DangerZoneServer server = new DangerZoneServer();
        // Point a has a type 1 threat with an ISO time and an ssid, and b has a type 3 threat with
        // a numeric time. The assertions below read type 1 as critical and type 3 as elevated.
        server.points.add(new JSONObject("{id:'a',ssid:'cafe',lat:'1.5',lng:'2.5',threats:[{count:2,type:1,time:'2024-01-02T03:04:05Z'}]}"));
        server.points.add(new JSONObject("{id:'b',lat:'1.2',lng:'2.2',threats:[{count:1,type:3,time:'1000'}]}"));
        server.points.add(new JSONObject("{id:'c',lat:'1.2',lng:'2.2',threats:[]}"));
        server.points.add(new JSONObject("{id:'d',lat:'5',lng:'2.2',threats:[{count:1,type:1}]}"));
        UrlPreferences.setUrl("dangerzone", server.getUrl());
        // commit writes synchronously, so the "high" filter is stored before the manager reads it.
        app.getSharedPreferences("dangerzone_pref", 0).edit().putString("filter_mode", "high").commit();
        List<DangerZonePoint> result = new ArrayList<>();
        new DangerZoneManager(app).getPointsByBounds(new DangerZoneLocation(1, 2), new DangerZoneLocation(2, 3), new DangerZoneRequestListener() {
            public void onResult(DZ_REQUEST_TYPE requestType, List<DangerZonePoint> points) {
                result.addAll(points);
            }

            public void onError(DZ_REQUEST_TYPE requestType, Exception e) {
                throw new AssertionError(e);
            }
        });
        // The result arrives on the main looper, so the loop sleeps and drains that looper up to
        // 200 times, about two seconds, until onResult has added points.
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        // "c" has no threat the high filter keeps and "d" lies outside the bounds
        assertEquals(2, result.size());
        DangerZonePoint critical = result.get(0), elevated = result.get(1);
        assertEquals("cafe", critical.getSsid());
        assertEquals(2, critical.getCriticalCount());
        // The ISO time is read as UTC into epoch milliseconds, while the plain "1000" is taken as
        // milliseconds unchanged.
        assertEquals(1704164645000L, critical.getLastAttackDate().getTime());
        assertEquals(1, elevated.getElevatedCount());
        assertEquals(1000L, elevated.getLastAttackDate().getTime());
        assertTrue(critical.isDangerous() && elevated.isDangerous());
    }
}
