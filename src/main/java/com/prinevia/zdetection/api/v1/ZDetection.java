/*
 * Holds the SDK's detection state in static fields and routes threats to app callbacks. A start
 * stores the application context, checks the licence through ZipsEngine, warns permission
 * callbacks and records the threat callback with its critical-only flag. It then marks the engine
 * RUNNING and replays the current active threats to that callback. reportThreat fans later threats
 * out to every recorded callback, and stopDetecting forgets them all. All state changes go through
 * setState, which notifies state callbacks only when the engine or error state really changes.
 */
package com.prinevia.zdetection.api.v1;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.prinevia.NativeDetectionInfo;
import com.prinevia.zdetection.api.v1.enums.ThreatSeverity;
import com.prinevia.zdetection.api.v1.enums.ZCloudState;
import com.prinevia.zdetection.api.v1.enums.ZEngineState;
import com.prinevia.zdetection.api.v1.enums.ZErrorState;
import com.prinevia.zdetection.api.v1.siteinsight.VpnNotificationCallback;
import com.prinevia.zdetection.db.contentprovider.ZDetectionProvider;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zips.ZipsEngine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry point. The threats are the rows of ZDetectionProvider: a detection reports the
 * active ones to its callback, and later the simulated ones, once the engine has accepted the
 * licence. The detection engine and the cloud that would add rows are not part of this build.
 */
public class ZDetection {

    public static final String SDK_VERSION = "1.0";

    /** The permissions detection needs: the location gives the Wi-Fi network's name. */
    static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Copy-on-write lists, so a callback can be added while another thread is iterating to notify;
     * the iteration uses a snapshot.
     */
    static final List<DetectionStateCallback> detectionStateCallbacks = new CopyOnWriteArrayList<>();
    static final List<PermissionRequiredCallback> permissionRequiredCallbacks = new CopyOnWriteArrayList<>();
    /** Each running detection's callback, with whether it takes only critical threats. */
    static final Map<ThreatCallback, Boolean> threatCallbacks = new ConcurrentHashMap<>();
    /**
     * Starts as DISCONNECTED, STOPPED and NONE. setState carries the cloud state over unchanged.
     */
    static DetectionState detectionState = new DetectionState(ZCloudState.DISCONNECTED, ZEngineState.STOPPED, ZErrorState.NONE);

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * @return whether an active threat says the device is rooted
     */
    public static Boolean isRootedOrJailbroken(Context context) {
        // Each call reads the current active threats afresh and returns at the first
        // DEVICE_ROOTED.
        for (Threat threat : new ZThreatDisposition(context).getActiveThreats()) {
            if (threat.getThreatType() == ThreatType.DEVICE_ROOTED) {
                return true;
            }
        }
        return false;
    }

    public static void setSafeTrackingIds(String androidId, String googleAdId) {
        ZDetectionInternal.androidId = androidId;
        ZDetectionInternal.googleAdId = googleAdId;
    }

    /**
     * Keeps the licence key as given; the engine checks it when detection starts.
     */
    public static void setLicenseKey(Context context, byte[] licenseKey) {
        // The application context is kept instead of the given one, so no Activity is held in a
        // static field.
        ZDetectionInternal.appContext = context.getApplicationContext();
        ZDetectionInternal.licenseKey = licenseKey;
    }

    /** Sets the notification that the local VPN shows while it runs in the foreground. */
    public static void setVpnNotificationCallback(VpnNotificationCallback callback) {
        ZDetectionInternal.vpnNotificationCallback = callback;
    }

    public static void addDetectionStateCallback(DetectionStateCallback callback) {
        detectionStateCallbacks.add(callback);
    }

    public static void addPermissionRequiredCallback(PermissionRequiredCallback callback) {
        permissionRequiredCallbacks.add(callback);
    }

    public static void detectAllThreats(Context context, ThreatCallback callback) {
        startDetection(context, callback, false);
    }

    public static void detectCriticalThreats(Context context, ThreatCallback callback) {
        startDetection(context, callback, true);
    }

    /**
     * Ends every detection: their callbacks are told nothing more.
     */
    public static void stopDetecting() {
        threatCallbacks.clear();
        // Notifies state callbacks only if the engine was not already STOPPED, so a second
        // stopDetecting notifies nobody.
        setEngineState(ZEngineState.STOPPED);
    }

    public static ZDetectionTester createZDetectionTester() {
        return new ZDetectionTester();
    }

    public static ZDetectionInfo getDetectionDetailedInfo(Context context) {
        return new NativeDetectionInfo(context);
    }

    /**
     * Has the engine check the licence key; on refusal the state callbacks get LICENSE_REFUSED and
     * detection does not start.
     */
    static void startDetection(Context context, ThreatCallback callback, boolean criticalOnly) {
        // Stored before the licence check, so even a refused start updates the context.
        ZDetectionInternal.appContext = context.getApplicationContext();
        if (!ZipsEngine.checkLicense(ZDetectionInternal.licenseKey)) {
            // Keeps the engine state and sets only the error. A repeated refusal finds both states
            // unchanged, so it notifies nobody.
            setState(detectionState.engineState, ZErrorState.LICENSE_REFUSED);
            return;
        }
        detect(context, callback, criticalOnly);
    }

    /**
     * Runs once the licence is accepted: tells the permission callbacks what is missing, runs the
     * engine and reports the active threats to the new callback.
     */
    static void detect(Context context, ThreatCallback callback, boolean criticalOnly) {
        // Each missing permission is sent in its own call, and detection goes on whether or not it
        // is granted.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                for (PermissionRequiredCallback permissionCallback : permissionRequiredCallbacks) {
                    permissionCallback.onPermissionsRequired(permission);
                }
            }
        }
        // Recorded before the engine is marked running and the replay starts, so reportThreat
        // calls from here on include this callback.
        threatCallbacks.put(callback, criticalOnly);
        // If an earlier detection already set RUNNING, no state callback fires.
        setEngineState(ZEngineState.RUNNING);
        for (Threat threat : new ZThreatDisposition(context).getActiveThreats()) {
            // The row URI is the provider's threats URI plus "/uuid/" and the threat's UUID; the
            // critical-only filter also applies to this replay.
            report(callback, criticalOnly, Uri.parse(ZDetectionProvider.getContentUriThreats(context) + "/uuid/" + threat.getThreatUUID()), threat);
        }
    }

    /**
     * Reports a threat stored at contentUri to every running detection that takes it.
     */
    static void reportThreat(Uri contentUri, Threat threat) {
        // Walks a weakly consistent view, so a callback added or removed during the loop may or
        // may not be told.
        for (Map.Entry<ThreatCallback, Boolean> entry : threatCallbacks.entrySet()) {
            report(entry.getKey(), entry.getValue(), contentUri, threat);
        }
    }

    static void report(ThreatCallback callback, boolean criticalOnly, Uri contentUri, Threat threat) {
        // A critical-only callback gets only threats whose getThreatSeverity is CRITICAL. A threat
        // with IMPORTANT severity reaches detectAllThreats callbacks only.
        if (!criticalOnly || threat.getThreatSeverity() == ThreatSeverity.CRITICAL) {
            callback.onThreat(contentUri, threat);
        }
    }

    static void setEngineState(ZEngineState engineState) {
        // Keeps the current error state, so only the engine part can change here.
        setState(engineState, detectionState.errorState);
    }

    static void setState(ZEngineState engineState, ZErrorState errorState) {
        DetectionState oldState = detectionState;
        // An unchanged pair builds no new state and calls no callback.
        if (oldState.engineState != engineState || oldState.errorState != errorState) {
            // The cloud state is copied from the old snapshot, since neither caller changes it.
            detectionState = new DetectionState(oldState.cloudState, engineState, errorState);
            for (DetectionStateCallback callback : detectionStateCallbacks) {
                // Callbacks run one after another on the caller's thread, each seeing the same old
                // and new snapshots.
                callback.onStateChanged(oldState, detectionState);
            }
        }
    }
}
