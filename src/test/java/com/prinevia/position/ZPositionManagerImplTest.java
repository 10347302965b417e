package com.prinevia.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZPositionManagerImplTest {

    @Test
    public void requestedUpdatesKeepTheirIntervalAndDistance() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ZPositionManagerImpl manager = new ZPositionManagerImpl(app);
        List<ZPosition> positions = new ArrayList<>();
        assertTrue(manager.requestUpdates(new ZPositionListener() {
            public void onPositionChanged(ZPosition position) {
                positions.add(position);
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        }, 2000, 25));
        String provider = manager.getBestProvider();
        LocationRequest request = shadowOf(manager.service).getLocationRequests(provider).get(0);
        assertEquals(2000, request.getIntervalMillis());
        assertEquals(25, request.getMinUpdateDistanceMeters(), 0);

        Location location = new Location(provider);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setTime(1234);
        shadowOf(manager.service).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234, positions.get(0).getTime());
        assertEquals(48.85, positions.get(0).getLatitude(), 0);
    }
}
