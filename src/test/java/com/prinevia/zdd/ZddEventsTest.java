/*
 * Tests ZDD's Java side with a fresh RecordingEvents bus installed before each test. It covers
 * error replies from failing commands, the bearer and the scan log, Android events forwarded to
 * the bus while enabled, and rules run and cancelled through ZDDHelper. ShadowZDD is reused from
 * the commands test, so no native registration runs.
 */
package com.prinevia.zdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Looper;

import com.prinevia.JsonCommand;
import com.prinevia.LogCallback;
import com.prinevia.SafetyNetChecker;
import com.prinevia.StorageFileObserver;
import com.prinevia.zdeviceevents.ZDeviceEvents;

import java.io.IOException;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** ZDD's Java side, its rule helper and Android events, with a recording event bus. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZddCommandsTest.ShadowZDD.class)
public class ZddEventsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingEvents events = new RecordingEvents();

    @Before
    public void setUp() {
        ZDeviceEvents.setInstance(events);
    }

    @Test
    public void failuresComeBackAsErrors() {
        JsonCommand failing = args -> {
            throw new IOException("down");
        };
        // An exception thrown by a command comes back as an error holding its toString. An object
        // that is not a command gives "invalid func", and attest2 without an API key gives "no
        // apikey".
        assertEquals("{\"error\":\"java.io.IOException: down\"}", ZDD.evaluateJavaFunction(failing, new JSONArray(), null).toString());
        assertEquals("{\"error\":\"invalid func\"}", ZDD.evaluateJavaFunction("x", new JSONArray(), null).toString());
        assertEquals("{\"error\":\"no apikey\"}", SafetyNetChecker.attest2(context, null).toString());
    }

    @Test
    public void bearerAndScanLogs() {
        // setBearer adds the "Bearer " prefix, and a later ZDD instance still sees the value, so
        // the bearer outlives the instance that set it.
        new ZDD(context, "data", "debug", null).setBearer("abc");
        assertEquals("Bearer abc", new ZDD(context, "data", "debug", new LogCallback() { }).bearer);
        // Only the zmalware_installed_apps log becomes a trimmed "Scan:" line under the ZLog tag;
        // the other tag adds no Scan line.
        ZDD.onForensicLog("zmalware_installed_apps", " com.example.app\n");
        ZDD.onForensicLog("other", "x");
        assertEquals("[Scan: com.example.app]", ShadowLog.getLogsForTag("ZLog").stream()
                .filter(log -> log.msg.startsWith("Scan")).map(log -> log.msg).toList().toString());
    }

    @Test
    public void androidEventsReachTheBusWhileEnabled() {
        ZDD zdd = new ZDD(context, "data", "debug", null);
        zdd.enableAndroidEvents();
        zdd.disableAndroidEvents();
        zdd.enableAndroidEvents();
        // Enable, disable and enable again leaves exactly one bus listener, so disabling releases
        // the first subscription and enabling twice does not stack them.
        assertEquals(1, events.listeners.size());
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        // The package broadcast is handled on the main looper and the file event on handlerThread,
        // so each looper is drained before submitted is read.
        shadowOf(Looper.getMainLooper()).idle();
        StorageFileObserver observer = zdd.androidEvents.fileObserver;
        observer.onEvent(FileObserver.CLOSE_WRITE, "app.apk");
        shadowOf(zdd.androidEvents.handlerThread.getLooper()).idle();
        // JSONObject escapes "/" as "\/", so the expected path has each slash replaced.
        assertEquals("[com.prinevia.app.installed {\"packageName\":\"com.example.app\"}, com.prinevia.app.apk_file_downloaded {\"path\":\""
                + observer.dir.getPath().replace("/", "\\/") + "\\/app.apk\"}]", events.submitted.toString());
        // A storage permission grant restarts the file watcher.
        events.listeners.get(2L).onEvent("com.prinevia.permissions.granted", "{\"permission\":\"android.permission.READ_EXTERNAL_STORAGE\"}", null);
        assertNotSame(observer, zdd.androidEvents.fileObserver);
        zdd.disableAndroidEvents();
        assertTrue(events.listeners.isEmpty());
    }

    @Test
    public void rulesRunThroughTheBus() throws Exception {
        // The canned reply RecordingEvents hands to the rule callback: triggered, with value "v"
        // and timeTaken 5.
        events.reply = "{\"triggered\":true,\"triggerValue\":\"v\",\"timeTaken\":5,\"error\":\"\",\"forensicJson\":\"{}\"}";
        // The rule runs on a separate single-thread executor, and get waits for its result.
        ZDDRuleResult result = Executors.newSingleThreadExecutor().submit(() -> ZDDHelper.runRuleBlocking("root")).get();
        assertTrue(result.isTriggered());
        assertEquals(5, result.getTimeTaken());
        ZDDHelper.cancelRule("root");
        assertEquals("[com.prinevia.dd.runRule {\"internalName\":\"root\"}, com.prinevia.dd.cancelRule {\"internalName\":\"root\"}]",
                events.submitted.toString());
        // Called on the test thread instead of through the executor, runRuleBlocking throws a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> ZDDHelper.runRuleBlocking("root"));
    }
}
