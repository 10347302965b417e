/*
 * Static holder of the SDK's process-wide state, reached from every layer without passing objects
 * around. appContext must be set before code that reads it runs: ZDetectionTester, ThreatUtil,
 * ApkUtil and DebugLogger all use it, and only DebugLogger checks it for null. The threat response
 * manager and the debug logger are final and created with the class; every other field is a plain
 * mutable static, so whatever was written last is what later reads see.
 */
package com.prinevia.zdetection.internal;

import android.content.Context;

import com.prinevia.ThreatResponseManager;
import com.prinevia.zdetection.api.v1.enums.ZLogLevel;
import com.prinevia.zdetection.api.v1.siteinsight.VpnNotificationCallback;
import com.prinevia.zdetection.utils.DebugLogger;

/**
 * The SDK's shared state: the application context, the licence key and tracking ids as the app
 * gave them, and the threat policy.
 */
public class ZDetectionInternal {

    public static Context appContext;
    /**
     * Kept as the raw bytes the app supplied.
     */
    public static byte[] licenseKey;
    public static String androidId;
    public static String googleAdId;
    /**
     * Final and created with the class, so Threat.getThreatSeverity can always reach it.
     */
    public static final ThreatResponseManager threatResponseManager = new ThreatResponseManager();

    public static final DebugLogger debugLogger = new DebugLogger();

    public static DebugLogger getDebugLogger() {
        return debugLogger;
    }

    /** Cloud settings: whether and how often the work-profile peer is asked for its profile. */
    public static boolean checkActivationStatus = false;
    /**
     * How often the peer is asked, in seconds; the default is 30.
     */
    public static int checkActivationStatusSeconds = 30;
    /** The cloud acceptor's base URL, as the cloud configuration gives it. */
    public static String acceptor = "";

    public static boolean getCheckActivationStatus() {
        return checkActivationStatus;
    }

    public static int getCheckActivationStatusSeconds() {
        return checkActivationStatusSeconds;
    }

    public static String getAcceptor(Context context) {
        return acceptor;
    }

    /**
     * Level filtering happens inside DebugLogger, so an event below its level is dropped there.
     */
    public static void logEvent(ZLogLevel level, String message) {
        getDebugLogger().logEvent(level, message);
    }

    /** Gives the local VPN's foreground notification; set by the app through ZDetection. */
    public static VpnNotificationCallback vpnNotificationCallback;

    public static VpnNotificationCallback getVpnNotificationCallback() {
        return vpnNotificationCallback;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ThreatResponseManager getThreatResponseManager() {
        return threatResponseManager;
    }
}
