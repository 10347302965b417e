/*
 * Adapts Android's LocationManager to the ZPositionManager contract by turning platform Location
 * objects into ZPosition values and forwarding each LocationListener callback to a
 * ZPositionListener. The constructor fetches the system location service once, and every other
 * method uses it. requestUpdates records its wrapping LocationListener in the listeners map, keyed
 * by the caller's listener, and removeUpdates finds it there, so both calls need the same
 * ZPositionListener instance. getLastKnownPosition, getZAddress and isLocationEnabled discard
 * exceptions and fall back to null, an empty address or false.
 */
package com.prinevia.position;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinevia.zlog.ZLog;

import java.util.HashMap;
import java.util.List;

/**
 * ZPositionManager provides access to the location services of the device.
 */
public class ZPositionManagerImpl extends ZPositionManager {
    public static final String TAG = "ZPositionManagerImpl";

    /**
     * Writes an informational message
     *
     * @param message Message to write
     * @param args    Message arguments
     */
    public static void info(String message, Object... args) {
        ZLog.i(TAG + ": " + message, args);
    }

    /**
     * Holds a map of the listeners that are associated with the processing
     */
    public HashMap<ZPositionListener, LocationListener> listeners = new HashMap<>();
    /**
     * Assigned in the constructor and used by every method, so its value at construction decides
     * which location service they all talk to.
     */
    public LocationManager service;

    public ZPositionManagerImpl(Context context) {
        service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override public String getBestProvider() {
        Criteria cr = new Criteria();
        // An empty Criteria sets no requirements, and enabledOnly=true limits the choice to
        // enabled providers; the result can be null when none is enabled, which requestUpdates
        // checks for.
        return service.getBestProvider(cr, true);
    }

    @Override public ZPosition getLastKnownPosition(String provider) {
        ZPosition pos = null;
        // Any exception, such as a SecurityException when location permission is missing, is
        // discarded, so the caller gets null exactly as when no cached fix exists.
        try {
            Location location = service.getLastKnownLocation(provider);
            if (location != null) {
                // Keeps the fix's own timestamp, unlike requestSingleUpdate, which builds
                // positions with time -1.
                pos = new ZPosition(location.getLatitude(), location.getLongitude(), location.getTime());
            }
        } catch (Exception ex) {
        }
        return pos;
    }

    @Override public List<String> getProviders() {
        return service.getProviders(true);
    }

    @Override public ZAddress getZAddress(Context context, ZPosition position) {
        Geocoder geocoder = new Geocoder(context);
        try {
            // Asks for at most one match; only the country, admin area and locality of that first
            // address are kept.
            List<Address> addresses = geocoder.getFromLocation(position.getLatitude(), position.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                return new ZAddress(addresses.get(0).getCountryName(),
                        addresses.get(0).getAdminArea(),
                        addresses.get(0).getLocality());
            }
        } catch (Exception ex) {
        }
        // Reached for a null or empty result or any geocoder exception, so callers always get a
        // ZAddress, never null.
        return new ZAddress();
    }

    @Override public boolean isLocationEnabled() {
        boolean accessEnabled = false;
        // From API 28 (P) the platform reports the global location switch directly; older versions
        // approximate it by asking whether the network or GPS provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            accessEnabled = service.isLocationEnabled();
        } else {
            try {
                accessEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }
            // GPS is consulted only when the network provider is off or its check threw; either
            // provider being enabled counts as location on.
            if (accessEnabled == false) {
                try {
                    accessEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                }
            }
        }
        return accessEnabled;
    }

    @Override public void removeUpdates(final ZPositionListener positionListener) {
        // remove both returns and drops the entry, so a second call with the same listener finds
        // null and does nothing.
        LocationListener locationListener = listeners.remove(positionListener);
        if (locationListener != null) {
            service.removeUpdates(locationListener);
        }
    }

    @Override public void requestSingleUpdate(final ZPositionListener zPositionListener) {
        // This wrapper is never put in listeners, so removeUpdates cannot cancel a pending single
        // update.
        LocationListener locationListener = new LocationListener() {
            @Override public void onLocationChanged(Location location) {
                // The two-argument constructor sets time to -1, so single-update positions carry
                // no timestamp.
                zPositionListener.onPositionChanged(new ZPosition(location.getLatitude(), location.getLongitude()));
            }

            @Override public void onProviderDisabled(String provider) {
                zPositionListener.onProviderDisabled(provider);
            }

            @Override public void onProviderEnabled(String provider) {
                zPositionListener.onProviderEnabled(provider);
            }

            @Override public void onStatusChanged(String provider, int status, Bundle extras) {
                zPositionListener.onStatusChanged(provider, status, extras);
            }
        };
        try {
            Criteria cr = new Criteria();
            // A null Looper delivers the callback on the calling thread. A failed request is
            // logged and reported as a disabled provider (null), since no update will arrive.
            service.requestSingleUpdate(cr, locationListener, null);
        } catch (Exception ex) {
            ZLog.e(TAG + ": requestSingleUpdate failed", ex);
            zPositionListener.onProviderDisabled(null);
        }
    }

    @Override public boolean requestUpdates(final ZPositionListener positionListener, long minTimeDuration, float minDistance) {
        String provider = getBestProvider();
        // A null or empty provider name means none is enabled; nothing is registered and false is
        // returned.
        if (TextUtils.isEmpty(provider) == false) {
            try {
                LocationListener locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        positionListener.onPositionChanged(new ZPosition(location.getLatitude(), location.getLongitude(), location.getTime()));
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        positionListener.onProviderDisabled(provider);
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        positionListener.onProviderEnabled(provider);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        positionListener.onStatusChanged(provider, status, extras);
                    }
                };
                service.requestLocationUpdates(provider, minTimeDuration, minDistance, locationListener, null);
                // Stored only after registration succeeds, so a failed request leaves no entry for
                // removeUpdates. A listener requested again keeps only its newest registration.
                LocationListener previous = listeners.put(positionListener, locationListener);
                if (previous != null) {
                    service.removeUpdates(previous);
                }
                return true;
            } catch (Exception ex) {
                // Any registration failure, for example missing permission, becomes false instead
                // of propagating, and no map entry is left behind.
                return false;
            }
        }
        return false;
    }
}
