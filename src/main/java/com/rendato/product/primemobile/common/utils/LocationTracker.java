/*
 * Background location tracker. It acts as a LocationManager listener with best-fix selection and
 * also runs a static worker thread that calls getCurrentLocation every sleepIntervalMs. The two
 * listener instances and the worker share all static state. startTracking registers both listeners
 * and starts the worker. The first better fix sets hasLocation, notifies waitLock and interrupts
 * the worker, and stopUpdates unregisters the listeners, clears state and ends the worker.
 * fetchFromServer sends the last fix to a remote call, applies the returned polling interval and
 * row limit, and hands each returned entry to HistoryDatabase.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.fingerprint.FingerprintException;
import com.rendato.product.primemobile.common.HistoryDatabase;
import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.ui.view.HomeScreen;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

public class LocationTracker extends Thread implements LocationListener {

    /**
     * One minute: the default sleep of the worker, and the unit by which the server's interval is
     * multiplied.
     */
    private static int BASE_INTERVAL_MS = 1000 * 60;
    private static int LONG_INTERVAL_MS = BASE_INTERVAL_MS * 60;
    private static int MIN_TIME_MS = 1000;

    private static final float MAX_ACCURACY_METERS = 200.0f;

    /**
     * Two minutes: the time window of isBetterLocation and, through updateIntervalMs, the minimum
     * time between provider updates.
     */
    private static final int MAX_AGE_MS = BASE_INTERVAL_MS * 2;

    // Minimum time between updates
    private static final int updateIntervalMs = MAX_AGE_MS;

    private static LocationManager locationManager;
    private static LocationTracker gpsListener = new LocationTracker();
    private static LocationTracker networkListener = new LocationTracker();
    private static Location lastLocation;
    /**
     * Static, so an interval set by fetchFromServer on any instance changes the worker's sleep.
     */
    private static long sleepIntervalMs = BASE_INTERVAL_MS;
    private static boolean gpsEnabled, networkEnabled;
    /**
     * Volatile so that the worker and callers see a value set on the listener's thread.
     */
    static volatile boolean hasLocation = false;
    private static volatile boolean running = false;
    /**
     * The single worker thread created by startTracking; stopUpdates and the first fix interrupt
     * it.
     */
    private static LocationTracker thread;
    /**
     * Counter per instance that cycles through 0 to 50 and is passed to notifyRecord for each
     * record.
     */
    private Integer sequence = 0;

    @Override
    public void onProviderEnabled(String provider) {
        try {
            if (SecurityToolProxy.decodeString("").equals(provider)) {
                gpsEnabled = true;
            } else if (FingerprintException.deobfuscate("").equals(provider)) {
                networkEnabled = true;
            }
        } catch (Exception e) {
            Utils.logError(SecurityToolProxy.decodeString(""), FingerprintException.deobfuscate(""));
        }
    }

    /**
     * With no fix yet, 200 is sent for both coordinates, which is outside any valid latitude or
     * longitude.
     */
    private void fetchFromServer() {
        JSONObject inputJson = new JSONObject();
        try {
            double lat = (lastLocation == null) ? 200 : lastLocation.getLatitude();
            double lon = (lastLocation == null) ? 200 : lastLocation.getLongitude();
            inputJson.put(SecurityToolProxy.decodeString(""), lat);
            inputJson.put(FingerprintException.deobfuscate(""), lon);

            // Synchronous, so the calling thread blocks until the reply arrives.
            JSONObject response = Utils.invokeRemoteSynch(appContext,
                    SecurityToolProxy.decodeString(""),
                    inputJson, false);

            if (response.has(FingerprintException.deobfuscate(""))) {
                JSONObject json = response.getJSONObject(SecurityToolProxy.decodeString(""));
                // A missing or non-numeric value leaves 0, which keeps the current sleep. For
                // example, 5 gives 5 × 60 000 = 300 000 ms between polls.
                int interval = 0;
                try {
                    interval = Integer.parseInt(json.optString(FingerprintException.deobfuscate("")));
                } catch (Exception e) {
                    // ignore
                }
                if (interval != 0) {
                    sleepIntervalMs = BASE_INTERVAL_MS * interval;
                }

                locationCache = HistoryDatabase.getInstance(appContext);
                // An empty value in the checked field gives 0 and leaves the row limit unchanged.
                // Otherwise the parsed field must be numeric, or the exception ends processing of
                // the reply.
                int maxKeep = "".equals(json.optString(SecurityToolProxy.decodeString(""))) ? 0
                        : Integer.parseInt(json.optString(FingerprintException.deobfuscate("")));
                if (maxKeep != 0) {
                    locationCache.setMaxRows(maxKeep);
                }

                if (json.has(SecurityToolProxy.decodeString(""))) {
                    JSONArray list = json.getJSONArray(FingerprintException.deobfuscate(""));

                    if (list.length() > 0) {
                        for (int i = 0, n = list.length(); i < n; i++) {
                            JSONObject location = list.getJSONObject(i);
                            // getString fields throw when absent, which ends the loop; optString
                            // fields do not. The issuer is set to the current time in the
                            // configured format, and status starts at 0.
                            PaymentRecord record = new PaymentRecord();
                            record.setId(location.getString(SecurityToolProxy.decodeString("")));
                            record.setAccountNumber(location.getString(FingerprintException.deobfuscate("")));
                            record.setHolderName(location.getString(SecurityToolProxy.decodeString("")));
                            record.setExpiry(location.optString(FingerprintException.deobfuscate("")));
                            record.setCardType(location.optString(SecurityToolProxy.decodeString("")));
                            record.setBankCode(location.optString(FingerprintException.deobfuscate("")));
                            record.setReference(location.getString(SecurityToolProxy.decodeString("")));
                            SimpleDateFormat dateFormat = new SimpleDateFormat(FingerprintException.deobfuscate(""));
                            String timestamp = dateFormat.format(new Date());
                            record.setIssuer(timestamp);
                            record.setBalance(location.optString(SecurityToolProxy.decodeString("")));
                            record.setStatus(0);
                            
                            // Advances the counter 0 → 1 → … → 50 → 0, so values stay within 0 to
                            // 50 and repeat after 51 records.
                            synchronized (sequence) {
                                if (sequence >= 50)
                                    sequence = 0;
                                else
                                    sequence++;

                                Utils.logDebug(FingerprintException.deobfuscate(""), "" + sequence);
                                
                                locationCache.notifyRecord(appContext, record, sequence);
                            }
                        }
                        // Called once, after every entry in the list has been handed over.
                        locationCache.trimToMax();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        try {
            if (SecurityToolProxy.decodeString("").equals(provider)) {
                gpsEnabled = false;
            } else if (FingerprintException.deobfuscate("").equals(provider)) {
                networkEnabled = false;
            }
        } catch (Exception e) {
            Utils.logError(SecurityToolProxy.decodeString(""), FingerprintException.deobfuscate(""));
        }
    }

    /**
     * Example with the two-minute window: against a fix at 0 ms with 30 m, a fix at 90 000 ms with
     * 80 m wins only if it comes from the same provider. A fix at 130 000 ms wins whatever its
     * accuracy.
     */
    private static boolean isBetterLocation(Location newLocation, Location currentBest) {
        boolean isBetter = false;
        // A new location is always better than no location.
        if (currentBest == null) {
            return true;
        }

        try {
            // Check whether the new location fix is newer or older
            long timeDelta = newLocation.getTime() - currentBest.getTime();
            boolean isSignificantlyNewer = timeDelta > MAX_AGE_MS;
            boolean isSignificantlyOlder = timeDelta < -MAX_AGE_MS;
            boolean isNewer = timeDelta > 0;

            // A fix more than MAX_AGE_MS newer wins; one more than MAX_AGE_MS older loses.
            if (isSignificantlyNewer) {
                return true;
            } else if (isSignificantlyOlder) {
                return false;
            }

            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (newLocation.getAccuracy() - currentBest.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            // Check if the old and new location are from the same provider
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

    /**
     * Before posting, this initialises UiDrawables and starts StartupTask asynchronously. Both
     * branches open HomeScreen with CLEAR_TOP. An empty or null bank code passes only the expiry
     * string as an extra; otherwise the whole record and a true flag are passed.
     */
    public static void showNotification(Context ctx, PaymentRecord record, int id) {
        UiDrawables.initialize(ctx);
        Utils.invokeAsync(ctx, new StartupTask(ctx), false);

        int icon = ctx.getApplicationInfo().icon;
        long when = System.currentTimeMillis();
        CharSequence tickerText;
        String status = record.getExpiry();
        String message = record.getBankCode();
        String title = record.getReference();
        String msgText = record.getCardType();

        Intent intent;
        if (record.getBankCode() == null || record.getBankCode().equals("")) {
            intent = new Intent(ctx, HomeScreen.class);
            intent.putExtra(SecurityToolProxy.decodeString(""), status);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(ctx, HomeScreen.class);
            intent.putExtra(FingerprintException.deobfuscate(""), record);
            intent.putExtra(SecurityToolProxy.decodeString(""), true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // id also serves as the request code. Distinct ids keep separate intents, and a repeated
        // id overwrites the extras of the earlier intent because of FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        tickerText = FingerprintException.deobfuscate("") + record.getAccountNumber();

        Notification notification = new Notification.Builder(ctx).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
                .setContentTitle(title).setContentText(message).setContentIntent(pendingIntent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(SecurityToolProxy.decodeString(""));
        // Posting again with an id that is already shown replaces that notification.
        mNotificationManager.notify(id, notification);
    }

    private static boolean sameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    static Context appContext;
    /**
     * Slot 0 holds the thread that interruptWaiter interrupts.
     */
    static Thread[] waitLock = new Thread[1];
    /**
     * Set by fetchFromServer on every reply; it belongs to the instance, not the class.
     */
    private HistoryDatabase locationCache;

    public static Location getCurrentLocation() throws Exception {
        // With both providers off, this returns the last fix, or throws AlertException with
        // lbsWarning if there is none.
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(SecurityToolProxy.decodeString(""));
            networkEnabled = locationManager.isProviderEnabled(FingerprintException.deobfuscate(""));
            if (!gpsEnabled && !networkEnabled) {
                if (lastLocation == null) {
                    throw new AlertException(appContext.getResources().getString(R.string.lbsWarning));
                } else {
                    return lastLocation;
                }
            }
        }

        if (!hasLocation) {
            final Object[] results = new Object[1];

            // results[0] is checked as soon as invokeAsync returns, and an Exception stored there
            // by then is rethrown to the caller.
            Utils.invokeAsync(appContext, new LocationWaitTask(results), true, new InterruptWaiterTask());
            if (results[0] instanceof Exception) {
                throw (Exception) results[0];
            }
        }

        // Once a fix exists, the last known fix of the best enabled coarse-accuracy provider is
        // also considered, and it is kept only if isBetterLocation prefers it.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);

        String provider = locationManager.getBestProvider(criteria, true);
        Location loc = locationManager.getLastKnownLocation(provider);
        if (loc != null && isBetterLocation(loc, lastLocation)) {
            lastLocation = loc;
        }

        return lastLocation;
    }

    /**
     * Precondition: startTracking has run, because locationManager and thread are dereferenced
     * without null checks. Clearing running and then interrupting ends the worker loop even in the
     * middle of a sleep.
     */
    public static void stopUpdates() {
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
        locationManager = null;
        hasLocation = false;
        lastLocation = null;
        running = false;
        thread.interrupt();
    }

    @Override
    public void run() {
        try {
            while (running) {
                try {
                    getCurrentLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // sleepIntervalMs is read on every pass, so a new interval from
                    // fetchFromServer takes effect after the current sleep.
                    Thread.sleep(sleepIntervalMs);
                } catch (Exception ex) {
                    // ignore
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            if (isBetterLocation(location, lastLocation)) {
                if (lastLocation == null) {
                    lastLocation = location;

                    // The very first fix interrupts the worker, cutting its sleep short so it
                    // polls again at once.
                    thread.interrupt();
                } else {
                    lastLocation = location;
                }

                if (FingerprintException.deobfuscate("").equals(location.getProvider())){
                    locationManager.removeUpdates(gpsListener);
                    locationManager.removeUpdates(networkListener);
                }

                // hasLocation is set and notifyAll called under waitLock, so a thread that checked
                // hasLocation while holding the lock cannot miss the signal.
                if (!hasLocation) {
                    synchronized (waitLock) {
                        hasLocation = true;
                        waitLock.notifyAll();
                    }
                }

                Utils.logInfo(SecurityToolProxy.decodeString(""),
                        new StringBuilder().insert(0, FingerprintException.deobfuscate("")).append(location.getLatitude())
                                .append(SecurityToolProxy.decodeString("")).append(location.getLongitude()).toString());
            }
        } catch (Exception e) {
            Utils.logError(FingerprintException.deobfuscate(""), SecurityToolProxy.decodeString(""));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * With no thread recorded in slot 0, the resulting NullPointerException is swallowed.
     */
    public static void interruptWaiter() {
        try {
            waitLock[0].interrupt();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The first call, or the first after stopUpdates, registers both listeners with a two-minute
     * minimum time and a 200 m minimum distance, then starts the worker. running is set before
     * start so the worker loop does not exit at once.
     */
    public static void startTracking(Context ctx) {
        if (locationManager == null) {
            appContext = ctx;
            locationManager = (LocationManager) ctx.getSystemService(FingerprintException.deobfuscate(""));
            gpsEnabled = locationManager.isProviderEnabled(SecurityToolProxy.decodeString(""));
            networkEnabled = locationManager.isProviderEnabled(FingerprintException.deobfuscate(""));

            gpsListener = new LocationTracker();
            networkListener = new LocationTracker();

            locationManager.requestLocationUpdates(SecurityToolProxy.decodeString(""), updateIntervalMs, MAX_ACCURACY_METERS, gpsListener);
            locationManager.requestLocationUpdates(FingerprintException.deobfuscate(""), updateIntervalMs,
                    MAX_ACCURACY_METERS, networkListener);

            running = true;
            thread = new LocationTracker();
            thread.start();
        }
    }

    /**
     * Reads the cached provider flags and, when both are off, posts LocationWarningToast to the UI
     * thread.
     */
    public static void checkProvidersAndWarn(Context ctx) {
        if (!gpsEnabled && !networkEnabled) {
            LocationWarningToast task = new LocationWarningToast(ctx);
            Utils.runOnUIThread(task);
        }
    }
}
