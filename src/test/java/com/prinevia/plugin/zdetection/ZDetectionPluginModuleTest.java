/*
 * Drives the React Native ZDetection module under Robolectric. Each test seeds threat rows through
 * the content provider, calls module methods and then reads the events that the
 * ReactApplicationContext emitted. results collects, in call order, whatever the callbacks and the
 * promise pass back. Since any licence key is refused, detection is started by calling
 * ZDetection's private detect through reflection with one of the module's own callback fields.
 * Detection is stopped after every test.
 */
package com.prinevia.plugin.zdetection;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.prinevia.zdetection.api.v1.ThreatCallback;
import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.api.v1.ZDetection;
import com.prinevia.zdetection.db.contentprovider.ZDetectionProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZDetectionPluginModuleTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext reactContext = new ReactApplicationContext(app);
    /** The app's start is not in the build yet: the module comes from its package as the host makes it. */
    private final ZDetectionPluginModule module = (ZDetectionPluginModule) new ZDetectionPluginPackage().createNativeModules(reactContext).get(0);
    private final List<Object> results = new ArrayList<>();
    /**
     * Resolve and reject both append their first argument, so a test checks the value it got
     * rather than which path delivered it.
     */
    private final PromiseImpl promise = new PromiseImpl(args -> results.add(args[0]), args -> results.add(args[0]));

    @After
    public void stop() {
        ZDetection.stopDetecting();
    }

    /**
     * threatInternalId holds the ThreatType's numeric value, and mitigated is false, so the row
     * counts as an unmitigated threat.
     */
    private void insertThreat(String uuid, ThreatType type) {
        ContentValues values = new ContentValues();
        values.put("threatUUID", uuid);
        values.put("threatInternalId", type.getValue());
        values.put("threatTime", 1);
        values.put("mitigated", false);
        app.getContentResolver().insert(ZDetectionProvider.getContentUriThreats(app), values);
    }

    /** Each emitted event as "name value", where a threat is its type and uuid, a state its engine state. */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (Map.Entry<String, Object> event : reactContext.getEmittedEvents()) {
            Object data = event.getValue();
            if (data instanceof ReadableMap) {
                ReadableMap map = (ReadableMap) data;
                // A map with threatUUID is a threat. A simulated threat prints "simulated" in
                // place of its uuid, so it can be compared without knowing the uuid; any other map
                // is a state event shown by its engineState.
                data = map.hasKey("threatUUID") ? map.getString("threatType") + (map.getBoolean("isSimulated") ? " simulated" : " " + map.getString("threatUUID"))
                        : map.getString("engineState");
            }
            events.add(event.getKey() + " " + data);
        }
        return events;
    }

    /**
     * Detection as it runs once the engine accepts the licence (no key passes), with the module's
     * callback of that name.
     */
    private void detectBehindTheLicence(String callback, boolean criticalOnly) throws Exception {
        // The field name chooses which callback, all threats or critical only, receives
        // detections. Both the field and the static detect method are opened with setAccessible,
        // and detect is invoked with a null receiver.
        Field threatCallback = ZDetectionPluginModule.class.getDeclaredField(callback);
        threatCallback.setAccessible(true);
        Method detect = ZDetection.class.getDeclaredMethod("detect", Context.class, ThreatCallback.class, boolean.class);
        detect.setAccessible(true);
        detect.invoke(null, reactContext, threatCallback.get(module), criticalOnly);
    }

    @Test
    public void detectionIsRefusedWhateverTheLicenceKey() {
        insertThreat("root", ThreatType.DEVICE_ROOTED);
        module.addDetectionStateCallback();
        module.setLicenseKey("any-key", args -> results.add(args[0]));
        module.detectAllThreats();
        module.detectCriticalThreats();

        // Even with a rooted threat stored and both detect calls made, the only event is STOPPED,
        // and its errorState names the licence refusal.
        assertEquals(List.of("DetectionStateEvent STOPPED"), events());
        assertEquals("LICENSE_REFUSED", ((ReadableMap) reactContext.getEmittedEvents().get(0).getValue()).getString("errorState"));
    }

    @Test
    public void detectAllThreatsReportsStoredAndSimulatedThreats() throws Exception {
        insertThreat("t1", ThreatType.APK_SUSPECTED);
        module.addDetectionStateCallback();
        // Registering the permission callback produces the first event, which asks for
        // ACCESS_FINE_LOCATION.
        module.addPermissionRequiredCallback();
        detectBehindTheLicence("allThreatsCallback", false);
        module.simulateThreat();
        module.stopDetection();
        // This second simulation comes after stopDetection and emits no event. It is still stored,
        // so getActiveThreats returns three threats with t1 last, newest first.
        module.simulateThreat();
        module.getActiveThreats(promise);

        assertEquals(List.of("RequiredPermissionsCallbackEvent android.permission.ACCESS_FINE_LOCATION",
                "DetectionStateEvent RUNNING", "DetectAllThreatsEvent APK_SUSPECTED t1",
                "DetectAllThreatsEvent SSL_STRIP simulated", "DetectionStateEvent STOPPED"), events());
        ReadableArray threats = (ReadableArray) results.get(0);
        assertEquals(3, threats.size());
        assertEquals("t1", threats.getMap(2).getString("threatUUID"));
        // Category and severity come from the APK_SUSPECTED type of the stored row.
        assertEquals("APPLICATION", threats.getMap(2).getString("threatCategory"));
        assertEquals("IMPORTANT", threats.getMap(2).getString("threatSeverity"));
    }

    @Test
    public void detectCriticalThreatsReportsOnlyCriticalOnes() throws Exception {
        insertThreat("apk", ThreatType.APK_SUSPECTED);
        insertThreat("root", ThreatType.DEVICE_ROOTED);
        detectBehindTheLicence("criticalThreatsCallback", true);
        // The APK threat is filtered out, and only DEVICE_ROOTED reaches the critical-threat
        // event.
        assertEquals(List.of("DetectCriticalThreatsEvent DEVICE_ROOTED root"), events());
    }

    @Test
    public void deviceStateAndDetails() {
        List<Object> rooted = new ArrayList<>();
        // With no threat stored the device reads as not rooted; once a DEVICE_ROOTED row is
        // inserted, the next call answers true.
        module.isRootedOrJailbroken(args -> rooted.add(args[0]));
        insertThreat("root", ThreatType.DEVICE_ROOTED);
        module.isRootedOrJailbroken(args -> rooted.add(args[0]));
        assertEquals(List.of(false, true), rooted);

        module.setLicenseKey(null, args -> results.add(args[0]));
        module.setLicenseKey("key-as-given", args -> results.add(args[0]));
        module.setSafeTrackingIds("android-id", "ad-id", args -> results.add(args[0]));
        module.getSdkVersion(args -> results.add(args[0]));
        module.getDetectionDetailedInfo(promise);
        // Only three results arrive: one from the three setter calls, then the SDK version, then
        // the detail map. The map shows the refused key stored exactly as given.
        assertEquals(3, results.size());
        assertEquals(ZDetection.SDK_VERSION, results.get(1));
        ReadableMap info = (ReadableMap) results.get(2);
        assertEquals("key-as-given", info.getString("license"));
        assertEquals("android-id", info.getString("deviceID"));
    }
}
