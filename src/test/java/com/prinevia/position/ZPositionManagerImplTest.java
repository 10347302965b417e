/*
 * Tests ZPositionManagerImpl against Robolectric's shadow location manager. The first test checks
 * that requested updates carry the interval and distance given, deliver positions to the listener
 * and are cancelled by a single removeUpdates. The second checks that failing requests still tell
 * their listener or open their latch. The shared listener records positions and disabled providers
 * for the assertions.
 */
package com.prinevia.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationRequest;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Looper;

import com.prinevia.LocationUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZPositionManagerImplTest {
    final List<ZPosition> positions = new ArrayList<>();
    final List<String> disabled = new ArrayList<>();
    final ZPositionListener listener = new ZPositionListener() {
        public void onPositionChanged(ZPosition position) {
            positions.add(position);
        }

        public void onProviderDisabled(String provider) {
            disabled.add(provider);
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Test
    public void requestedUpdatesKeepTheirIntervalAndDistance() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission is granted first, so requestUpdates can succeed and return
        // true.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ZPositionManagerImpl manager = new ZPositionManagerImpl(app);
        assertTrue(manager.requestUpdates(listener, 2000, 25));
        String provider = manager.getBestProvider();
        // The 2000 ms interval and 25 m minimum distance must reach the LocationRequest that the
        // shadow records, unchanged.
        LocationRequest request = shadowOf(manager.service).getLocationRequests(provider).get(0);
        assertEquals(2000, request.getIntervalMillis());
        assertEquals(25, request.getMinUpdateDistanceMeters(), 0);

        Location location = new Location(provider);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setTime(1234);
        shadowOf(manager.service).simulateLocation(location);
        // The simulated fix reaches the listener through the main looper, so the looper is drained
        // before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234, positions.get(0).getTime());
        assertEquals(48.85, positions.get(0).getLatitude(), 0);

        // a listener requested again, as on each resume, is unregistered by one removeUpdates
        assertTrue(manager.requestUpdates(listener, 2000, 25));
        manager.removeUpdates(listener);
        assertTrue(shadowOf(manager.service).getLocationRequests(provider).isEmpty());
    }

    @Test
    public void failedRequestsReleaseTheirWaiters() throws Exception {
        ZPositionManagerImpl manager = new ZPositionManagerImpl(RuntimeEnvironment.getApplication());
        // a thread without a looper cannot take a single update; the listener hears of it
        Thread thread = new Thread(() -> manager.requestSingleUpdate(listener));
        thread.start();
        thread.join();
        // The failure reaches the listener as exactly one provider-disabled call.
        assertEquals(1, disabled.size());

        // a provider the location manager rejects (none enabled gives null) still opens the latch
        boolean[] opened = new boolean[1];
        // open is overridden to record the call instead of releasing a waiter, so the check needs
        // no second thread.
        ConditionVariable latch = new ConditionVariable() {
            public void open() {
                opened[0] = true;
            }
        };
        // run is called directly on the test thread, so opened is already set when it returns.
        new LocationUpdater(null, manager.service, null, location -> { }, latch).run();
        assertTrue(opened[0]);
    }
}
