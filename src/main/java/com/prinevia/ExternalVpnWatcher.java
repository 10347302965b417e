/*
 * Polling loop driven by TaskScheduler. run() checks for a VPN network owned by another uid and
 * compares the result with the last seen state. On a change it fires the matching callback, and it
 * reschedules itself while running. start and stop flip running under the instance lock, which run
 * also takes before rescheduling. findExternalVpnPackage is a separate query that uses the same
 * check.
 */
package com.prinevia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Build;
import android.os.Process;

/**
 * Watches for a VPN of another app: a VPN network whose owner is not this app. Once started, it
 * polls every pollIntervalMillis and tells the callback when such a VPN comes up or goes away.
 */
public class ExternalVpnWatcher implements Runnable {

    public interface ExternalVpnWatcherCallback {
        void onExternalVpnStarted();

        void onExternalVpnStopped();
    }

    public final Context context;
    public String watchedPackage;
    public long pollIntervalMillis = 1000L;
    public volatile ExternalVpnWatcherCallback callback;
    /**
     * Starts false, so a VPN that is already up at the first poll fires onExternalVpnStarted.
     */
    public boolean externalVpnSeen;
    public boolean running;

    public ExternalVpnWatcher(Context context) {
        this.context = context;
    }

    /**
     * @return while another app's VPN is up, the first other package that offers a VPN service;
     * otherwise null
     */
    public String findExternalVpnPackage() {
        if (!isExternalVpnUp()) {
            return null;
        }
        // Returns null also when no other installed package offers a VPN service.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(new Intent(VpnService.SERVICE_INTERFACE), 0)) {
            if (!context.getPackageName().equals(info.serviceInfo.packageName)) {
                return info.serviceInfo.packageName;
            }
        }
        return null;
    }

    public void watchPackage(String packageName) {
        watchedPackage = packageName;
        // Marking the VPN as seen means the next poll without one reports onExternalVpnStopped,
        // while a VPN still up reports nothing.
        externalVpnSeen = true;
    }

    /** Starts polling after delayMillis. */
    public synchronized void start(long delayMillis) {
        running = true;
        TaskScheduler.getInstance().schedule(this, delayMillis);
    }

    public synchronized void stop() {
        running = false;
        TaskScheduler.getInstance().cancel(this);
    }

    @Override
    public void run() {
        boolean up = isExternalVpnUp();
        // The callback is read once, so clearing it concurrently cannot leave a null between the
        // check and the call.
        ExternalVpnWatcherCallback current = callback;
        if (up != externalVpnSeen) {
            externalVpnSeen = up;
            if (current != null) {
                if (up) {
                    current.onExternalVpnStarted();
                } else {
                    current.onExternalVpnStopped();
                }
            }
        }
        // Checking running under the lock that stop() takes means a poll already in progress when
        // stop() runs does not reschedule itself.
        synchronized (this) {
            if (running) {
                TaskScheduler.getInstance().schedule(this, pollIntervalMillis);
            }
        }
    }

    /** Below Android Q a network's owner is unknown, so no VPN counts as external there. */
    private boolean isExternalVpnUp() {
        // getOwnerUid exists only from Android Q, hence the early false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    && capabilities.getOwnerUid() != Process.myUid()) {
                return true;
            }
        }
        return false;
    }
}
