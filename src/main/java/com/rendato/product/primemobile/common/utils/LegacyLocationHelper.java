/*
 * Tracks the device location through LocationManager, with all state static and shared by every
 * instance. startTracking registers two listener instances for two providers. onLocationChanged
 * keeps the best fix in lastLocation, as judged by isBetterLocation. getCurrentLocation blocks the
 * caller for up to 60 seconds on waitLock until the first fix arrives, and needs startTracking to
 * have run first. stopUpdates unregisters both listeners and clears the stored fix, and
 * interruptWaiter cancels a pending wait.
 */
package com.rendato.product.primemobile.common.utils;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.error.AlertException;
import com.google.zxing.client.android.aj;
import com.google.zxing.client.android.camera.open.sc;

public class LegacyLocationHelper implements LocationListener {

    /**
     * 60 000 ms and 3 600 000 ms respectively.
     */
    private static int BASE_INTERVAL_MS = 1000 * 60;
    private static int LONG_INTERVAL_MS = BASE_INTERVAL_MS * 60;
    private static int MIN_TIME_MS = 1000;

    /**
     * Passed as the minimum-distance argument, in metres, to requestLocationUpdates, so updates
     * arrive only after moving about this far.
     */
    private static final float MAX_ACCURACY_METERS = 200.0f;

    /**
     * Time window for isBetterLocation: a fix more than one second newer always wins, and one more
     * than one second older always loses.
     */
    private static final int MAX_AGE_MS = 1000;

    // Minimum time between updates
    private static final int intervalMs = 1000;

    private static LocationManager locationManager;
    /**
     * The listeners are shared through static fields. startTracking replaces them with fresh
     * instances, and stopUpdates removes whichever instances are stored at that moment.
     */
    private static LegacyLocationHelper gpsListener = new LegacyLocationHelper();
    private static LegacyLocationHelper networkListener = new LegacyLocationHelper();
    private static Location lastLocation;
    private static boolean gpsEnabled, networkEnabled;
    /**
     * Volatile so that the unlocked check in getCurrentLocation sees a value set in
     * onLocationChanged on another thread.
     */
    private static volatile boolean hasLocation = false;
    /**
     * Captured by startTracking and used for resource strings on the error paths of
     * getCurrentLocation.
     */
    private static Context appContext;
    /**
     * Monitor for the first-fix wait; slot 0 holds the waiting thread so that interruptWaiter can
     * reach it.
     */
    private static final Thread[] waitLock = new Thread[1];

    @Override
    public void onProviderEnabled(String provider) {
        try {
            // Any provider other than these two names leaves both flags unchanged.
            if (sc.cA("").equals(provider)) {
                gpsEnabled = true;
            } else if (aj.bA("").equals(provider)) {
                networkEnabled = true;
            }
        } catch (Exception e) {
            Utils.logError(sc.cA(""), aj.bA(""));
        }
    }

    /**
     * Decides whether newLocation should replace currentBest. Example: against a fix at 10 000 ms
     * with 50 m accuracy, a fix at 10 500 ms lies inside the one-second window. With 40 m it wins
     * because it is more accurate; with 80 m it wins only if both fixes come from the same
     * provider; with 300 m it is more than 200 m worse and loses.
     */
    private static boolean isBetterLocation(Location newLocation, Location currentBest) {
        boolean isBetter = false;
        if (currentBest == null) {
            return true;
        }

        try {
            long timeDelta = newLocation.getTime() - currentBest.getTime();
            boolean isSignificantlyNewer = timeDelta > MAX_AGE_MS;
            boolean isSignificantlyOlder = timeDelta < -MAX_AGE_MS;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                return true;
            } else if (isSignificantlyOlder) {
                return false;
            }

            // The cast to int truncates, so differences under one metre count as equal accuracy,
            // and the newer fix then wins.
            int accuracyDelta = (int) (newLocation.getAccuracy() - currentBest.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            boolean isFromSameProvider = sameProvider(newLocation.getProvider(), currentBest.getProvider());

            if (isMoreAccurate) {
                isBetter = true;
            } else if (isNewer && !isLessAccurate) {
                isBetter = true;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                isBetter = true;
            }
        } catch (Exception e) {
            // do nothing
        }
        return isBetter;
    }

    public static Location getCurrentLocation() throws Exception {
        // While tracking, both providers are re-queried. If both are off, the method returns the
        // last fix without waiting, or throws AlertException with the lbsWarning text if there is
        // no fix.
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(sc.cA(""));
            networkEnabled = locationManager.isProviderEnabled(aj.bA(""));
            if (!gpsEnabled && !networkEnabled) {
                if (lastLocation == null) {
                    throw new AlertException(appContext.getResources().getString(R.string.lbsWarning));
                } else {
                    return lastLocation;
                }
            }
        }

        if (!hasLocation) {
            // Receives either true or the Exception to throw once the wait ends.
            Object[] result = new Object[1];

            // Wait up to a minute for the first fix
            synchronized (waitLock) {
                // Checked again under waitLock, so a fix that arrived between the outer check and
                // taking the lock is not waited for.
                if (!hasLocation) {
                    synchronized (result) {
                        try {
                            // Records the waiter for interruptWaiter. wait releases waitLock,
                            // which lets onLocationChanged enter and call notifyAll.
                            waitLock[0] = Thread.currentThread();
                            waitLock.wait(60000);
                            // wait can also end on timeout or spuriously, so success is decided by
                            // hasLocation, not by the wake-up itself.
                            if (!hasLocation) {
                                result[0] = new Exception(appContext.getString(R.string.gettingLocationFailed));
                            } else {
                                result[0] = true;
                            }
                        } catch (InterruptedException e) {
                            // An interrupt, for example from interruptWaiter, is rethrown to the
                            // caller as OperationCanceledException.
                            result[0] = new OperationCanceledException();
                        }
                        // The slot is cleared only if it still holds this thread, because another
                        // waiter may have taken the lock during the wait and replaced it.
                        if (waitLock[0] == Thread.currentThread()) {
                            waitLock[0] = null;
                        }

                        result.notify();
                    }
                }
            }

            if (result[0] instanceof Exception) {
                throw (Exception) result[0];
            }
        }

        // Once a fix exists, the last known fix of the coarse-accuracy provider that
        // LocationManager picks among the enabled ones is also checked. It is kept only if
        // isBetterLocation prefers it.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);

        // Precondition: startTracking has run, because locationManager is dereferenced here
        // without a null check.
        String provider = locationManager.getBestProvider(criteria, true);
        Location loc = locationManager.getLastKnownLocation(provider);
        if (loc != null && isBetterLocation(loc, lastLocation)) {
            lastLocation = loc;
        }

        return lastLocation;
    }

    /**
     * Uses a freshly obtained LocationManager and also overwrites the shared flags that
     * checkProvidersAndWarn reads later.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(aj.bA(""));
        gpsEnabled = manager.isProviderEnabled(sc.cA(""));
        networkEnabled = manager.isProviderEnabled(aj.bA(""));
        return gpsEnabled || networkEnabled;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Both registered listeners run this callback, so fixes from either provider compete
            // for the single shared lastLocation.
            if (isBetterLocation(location, lastLocation)) {
                if (lastLocation == null) {
                    lastLocation = location;
                } else {
                    lastLocation = location;
                }

                // A better fix from the sc.cA provider unregisters both listeners. Updates then
                // resume only after stopUpdates followed by startTracking, because startTracking
                // registers only while locationManager is null.
                if (sc.cA("").equals(location.getProvider())) {
                    locationManager.removeUpdates(gpsListener);
                    locationManager.removeUpdates(networkListener);
                }

                // hasLocation is set and notifyAll called under waitLock, so a thread that checked
                // hasLocation while holding the same lock cannot miss the signal.
                if (!hasLocation) {
                    synchronized (waitLock) {
                        hasLocation = true;
                        waitLock.notifyAll();
                    }
                }

                Utils.logDebug(aj.bA(""),
                        new StringBuilder().insert(0, sc.cA("")).append(location.getLatitude())
                                .append(aj.bA("")).append(location.getLongitude()).toString());
            }
        } catch (Exception e) {
            Utils.logError(sc.cA(""), aj.bA(""));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Works even when tracking never started. Resetting hasLocation makes the next
     * getCurrentLocation wait for a new first fix.
     */
    public static void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
        locationManager = null;
        hasLocation = false;
        lastLocation = null;
    }

    /**
     * With no waiter, slot 0 is null and the resulting exception is swallowed.
     */
    public static void interruptWaiter() {
        try {
            waitLock[0].interrupt();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Only the first call, or the first call after stopUpdates, registers listeners, with
     * intervalMs as the minimum time and 200 m as the minimum distance. Later calls do nothing and
     * keep the first context.
     */
    public static void startTracking(Context ctx) {
        if (locationManager == null) {
            appContext = ctx;
            locationManager = (LocationManager) ctx.getSystemService(sc.cA(""));
            gpsEnabled = locationManager.isProviderEnabled(aj.bA(""));
            networkEnabled = locationManager.isProviderEnabled(sc.cA(""));

            gpsListener = new LegacyLocationHelper();
            networkListener = new LegacyLocationHelper();

            locationManager.requestLocationUpdates(aj.bA(""), intervalMs, MAX_ACCURACY_METERS, gpsListener);
            locationManager.requestLocationUpdates(sc.cA(""), intervalMs,
                    MAX_ACCURACY_METERS, networkListener);
        }
    }

    /**
     * Reads the cached flags, so the result reflects whichever call or provider callback last
     * updated them. The LocationWarningToast is posted to the UI thread.
     */
    public static void checkProvidersAndWarn(Context ctx) {
        if (!gpsEnabled && !networkEnabled) {
            LocationWarningToast task = new LocationWarningToast(ctx);
            Utils.runOnUIThread(task);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        try {
            if (sc.cA("").equals(provider)) {
                gpsEnabled = false;
            } else if (aj.bA("").equals(provider)) {
                networkEnabled = false;
            }
        } catch (Exception e) {
            Utils.logError(sc.cA(""), aj.bA(""));
        }
    }

    /**
     * Comparison that accepts null: two null providers count as the same provider.
     */
    private static boolean sameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
