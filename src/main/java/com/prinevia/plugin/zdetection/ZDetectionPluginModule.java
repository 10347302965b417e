/*
 * Bridges the detection SDK to React Native JavaScript. Calls from JS run the SDK's static methods
 * and answer through a Callback or a Promise. Four long-lived callback objects turn SDK events
 * into device events under fixed names, using the converter helpers to turn threats and detection
 * states into maps. JS must call the add methods or a detect method to register these callbacks
 * before the matching events arrive, and stopDetection ends detection through the SDK.
 */
package com.prinevia.plugin.zdetection;

import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prinevia.zdetection.api.v1.DetectionState;
import com.prinevia.zdetection.api.v1.DetectionStateCallback;
import com.prinevia.zdetection.api.v1.PermissionRequiredCallback;
import com.prinevia.zdetection.api.v1.Threat;
import com.prinevia.zdetection.api.v1.ThreatCallback;
import com.prinevia.zdetection.api.v1.ZDetection;
import com.prinevia.zdetection.api.v1.ZDetectionInfo;
import com.prinevia.zdetection.api.v1.ZSimulatedAttack;
import com.prinevia.zdetection.api.v1.ZThreatDisposition;

import java.util.List;

public class ZDetectionPluginModule extends ReactContextBaseJavaModule {

    /**
     * These are the event names JS code subscribes to on the device event emitter; each callback
     * below emits under exactly one of them.
     */
    private static final String requiredPermissionsCallbackEvent = "RequiredPermissionsCallbackEvent";
    private static final String detectionStateEvent = "DetectionStateEvent";
    private static final String detectAllThreatsEvent = "DetectAllThreatsEvent";
    private static final String detectCriticalThreatsEvent = "DetectCriticalThreatsEvent";

    /**
     * Sends one event per required permission, each carrying a single permission name as its
     * payload rather than an array.
     */
    private final PermissionRequiredCallback permissionRequiredCallback = new PermissionRequiredCallback() {
        @Override
        public void onPermissionsRequired(String... requiredPermissions) {
            for (int i = 0; i < requiredPermissions.length; i++) {
                sendEvent(reactContext, requiredPermissionsCallbackEvent, requiredPermissions[i]);
            }
        }
    };


    private final DetectionStateCallback detectionStateCallback = new DetectionStateCallback() {
        @Override
        public void onStateChanged(DetectionState oldState, DetectionState newState) {
            // oldState is dropped, so JS receives only the new cloud, engine and error states,
            // each as an enum name.
            sendEvent(reactContext, detectionStateEvent, convertDetectionStateToJSON(newState));
        }
    };

    /**
     * The two threat callbacks differ only in event name, which lets JS tell which detection run
     * raised a threat.
     */
    private final ThreatCallback allThreatsCallback = new ThreatCallback() {
        @Override
        public void onThreat(Uri contentUri, Threat threat) {
            sendEvent(reactContext, detectAllThreatsEvent, convertThreatToJSON(threat));
        }
    };

    private final ThreatCallback criticalThreatsCallback = new ThreatCallback() {
        @Override
        public void onThreat(Uri contentUri, Threat threat) {
            sendEvent(reactContext, detectCriticalThreatsEvent, convertThreatToJSON(threat));
        }
    };


    private final ReactApplicationContext reactContext;

    public ZDetectionPluginModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The callbacks above emit through this field, so it must be set before any of them is
        // registered with the SDK.
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // React Native exposes the module to JS under this name in NativeModules.
        return "ZDetectionPlugin";
    }

    @ReactMethod
    public void getSdkVersion(Callback callback) {
        callback.invoke(ZDetection.getSdkVersion());
    }

    @ReactMethod
    public void isRootedOrJailbroken(Callback callback) {
        // The SDK result is handed to JS as a primitive boolean.
        Boolean result = ZDetection.isRootedOrJailbroken(reactContext);
        if (!result) {
            callback.invoke(false);
        } else {
            callback.invoke(true);
        }
    }

    /**
     * Set the trusted or safeguarded tracking ids Android ID and Google Advertising ID.
     *
     * @param androidID    The Android ID
     * @param googleAdID   The Google AD ID
     * @param callback     receives the error message if setting the ids fails
     */
    @ReactMethod
    public void setSafeTrackingIds(String androidID, String googleAdID, Callback callback) {
        // The callback fires only when the SDK throws and carries the exception's localized
        // message. On success JS gets no invocation, so it cannot wait on this callback to learn
        // that the call finished.
        try {
            ZDetection.setSafeTrackingIds(androidID, googleAdID);
        } catch(Exception ex) {
            callback.invoke(ex.getLocalizedMessage());
        }

    }

    /**
     * @param licenseKey the license key
     * @param callback   receives the error message if setting the key fails
     */
    @ReactMethod
    public void setLicenseKey(String licenseKey, Callback callback) {
        try {
            // The key string is turned into bytes with the platform default charset before it
            // reaches the SDK.
            ZDetection.setLicenseKey(reactContext, licenseKey.getBytes());
        } catch(Exception ex) {
            callback.invoke(ex.getLocalizedMessage());
        }

    }

    /**
     *
     * Receive a DetectionStateCallback
     */
    @ReactMethod
    public void addDetectionStateCallback() {
        // State events reach JS as DetectionStateEvent only after this registration.
        ZDetection.addDetectionStateCallback(detectionStateCallback);
    }

    /**
     * Starts all available threat detections
     */
    @ReactMethod
    public void detectAllThreats() {
        // Threats found by this run are emitted as DetectAllThreatsEvent through
        // allThreatsCallback.
        ZDetection.detectAllThreats(reactContext,
                allThreatsCallback);
    }

    /**
     * Receive a permissionRequiredCallback
     */
    @ReactMethod
    public void addPermissionRequiredCallback() {
        ZDetection.addPermissionRequiredCallback(permissionRequiredCallback);
    }

    /**
     * Starts only critical threat detections
     */
    @ReactMethod
    public void detectCriticalThreats() {
        // Threats from this run arrive as DetectCriticalThreatsEvent, a separate name from the
        // all-threats run.
        ZDetection.detectCriticalThreats(reactContext,
                criticalThreatsCallback);
    }

    /**
     * Stop all detections
     */
    @ReactMethod
    public void stopDetection() {
        ZDetection.stopDetecting();
    }

    /**
     *
     * Simulate a threat
     */
    @ReactMethod
    public void simulateThreat() {
        // Runs a simulated SSL strip threat built from the fixed addresses in
        // simulateThreatAttack.
        ZDetection.createZDetectionTester().testSSLStripThreat(simulateThreatAttack());
    }

    /**
     *
     * Get active threats
     */
    @ReactMethod
    public void getActiveThreats(Promise promise) {
        // A new disposition is built on each call. Any exception during lookup or conversion
        // rejects the promise, so JS never receives a partly filled array.
        try {
            ZThreatDisposition activeThreatDisposition = new ZThreatDisposition(reactContext);
            WritableArray activeThreats = new WritableNativeArray();
            List<Threat> threatList = activeThreatDisposition.getActiveThreats();
            for (int i = 0; i < threatList.size(); i++) {
                activeThreats.pushMap(convertThreatToJSON(threatList.get(i)));
            }
            promise.resolve(activeThreats);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     *
     * Get detection detailed info
     */
    @ReactMethod
    public void getDetectionDetailedInfo(Promise promise) {
        try {
            // Conversion happens inside the try block, so a failure while reading any info field
            // also rejects the promise.
            promise.resolve(convertDetectionDetailedInfoToJSON(ZDetection.getDetectionDetailedInfo(reactContext)));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Enum fields are sent by name, and the summary and alert text through toString, so every
     * value in the map is a string or a boolean.
     */
    private WritableMap convertThreatToJSON(Threat obj) {
        WritableMap result = Arguments.createMap();
        result.putString("threatUUID", obj.getThreatUUID());
        result.putString("threatType", obj.getThreatType().name());
        result.putString("threatCategory", obj.getThreatCategory().name());
        result.putString("threatSeverity", obj.getThreatSeverity().name());
        result.putString("humanThreatName", obj.getHumanThreatName());
        result.putString("humanThreatSummary", obj.getHumanThreatSummary().toString());
        result.putString("humanThreatType", obj.getHumanThreatType());
        result.putString("SSID", obj.getSSID());
        result.putString("malwareName", obj.getMalwareName());
        result.putString("alertText", obj.getAlertText().toString());
        result.putBoolean("isAlertVisible", obj.isAlertVisible());
        result.putString("moreInfoURL", obj.getMoreInfoURL());
        result.putBoolean("isSimulated", obj.isSimulated());
        return result;
    }

    private WritableMap convertDetectionStateToJSON(DetectionState obj) {
        WritableMap result = Arguments.createMap();
        result.putString("cloudState", obj.cloudState.name());
        result.putString("engineState", obj.engineState.name());
        result.putString("errorState", obj.errorState.name());
        return result;
    }

    /**
     * Every info field is copied as a string under a key that JS reads by name.
     */
    private WritableMap convertDetectionDetailedInfoToJSON(ZDetectionInfo obj) {
        WritableMap result = Arguments.createMap();
        result.putString("serverName", obj.serverName());
        result.putString("customerName", obj.customerName());
        result.putString("threatPolicyDate", obj.threatPolicyDate());
        result.putString("privacyPolicyDate", obj.privacyPolicyDate());
        result.putString("z9DownloadDate", obj.z9DownloadDate());
        result.putString("deviceID", obj.deviceID());
        result.putString("mdmID", obj.mdmID());
        result.putString("license", obj.license());
        result.putString("whitelistCertsDate", obj.whitelistCertsDate());
        result.putString("accessPointDownloadDate", obj.accessPointDownloadDate());
        return result;
    }

    /**
     * Emits through RCTDeviceEventEmitter; every caller here passes the module's own context.
     */
    private void sendEvent(ReactContext reactContext, String eventName, Object params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Builds the simulated attack from fixed IP and MAC values. It is public, and simulateThreat
     * uses it.
     */
    public ZSimulatedAttack simulateThreatAttack() {
        ZSimulatedAttack simulatedAttack = new ZSimulatedAttack();

        simulatedAttack.setIp("192.0.2.24");

        simulatedAttack.setGatewayIP("192.0.2.0");

        simulatedAttack.setGatewayMAC("02:00:5E:10:00:00:00:00");

        simulatedAttack.setMac("02:00:5E:10:00:00:00:FF");

        return simulatedAttack;
    }
}
