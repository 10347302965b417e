/*
 * Each test drives the PrimeMobile module against a local BankServer, which the module reaches
 * only through its own settings screen. Setup starts the server, builds MainActivity and idles the
 * looper so that the context and module exist. It then opens ServerSettings through openSettings,
 * types in the server URL and saves it. Replies reach the test only through the ok and error
 * callbacks, which queue [kind, value] pairs, so answers that come from worker threads are awaited
 * with a timeout. Utils.sessionId is shared static state and is cleared before every test, and the
 * server is stopped after each one.
 */
package com.renralor.PrimeBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.rendato.product.primemobile.common.AErrorCode;
import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.view.ServerSettings;
import com.renralor.MainActivity;
import com.renralor.MainApplication;
import com.renralor.firebase.PushIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bankserver.BankServer;

/**
 * The "PrimeMobile" module as JavaScript calls it, in the app as started: MainApplication, then
 * MainActivity, whose React host makes the module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PrimeCoreTest {
    /**
     * Holds every callback result as a two-item list, kind then value; poll returns null after a
     * timeout, so a missing reply fails the test at get().
     */
    private final BlockingQueue<List<Object>> replies = new LinkedBlockingQueue<>();
    /**
     * A call with no arguments is recorded as an empty string, which is why a successful save
     * reads as [ok, ""].
     */
    private final Callback ok = args -> replies.add(Arrays.asList("ok", args.length > 0 ? args[0] : ""));
    /**
     * Expects the module to pass at least one argument to error; with none, args[0] throws inside
     * the module's call.
     */
    private final Callback error = args -> replies.add(Arrays.asList("error", args[0]));
    private BankServer server;
    private MainActivity activity;
    private ReactContext react;
    private PrimeCore core;

    @Before
    public void start() throws Exception {
        // Module files are served from the working directory; a GET for any other name gets a 404.
        server = new BankServer(new File("."));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creates the React context; without this step react would be null and getNativeModule
        // would throw.
        idle();
        react = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        core = react.getNativeModule(PrimeCore.class);
        // the server's URL is saved in the settings screen that openSettings starts
        core.openSettings();
        ServerSettings settings = Robolectric.buildActivity(ServerSettings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Relies on the form being the content view's first child, with the URL field at index 0
        // and the save button at index 1; a change to that layout breaks these casts.
        ViewGroup form = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(server.start());
        form.getChildAt(1).performClick();
        // Cleared so no id from an earlier test is sent; each server knows only the session ids it
        // issued itself.
        Utils.sessionId = null;
    }

    @After
    public void stop() {
        // A new server is made for every test, so each one must be stopped to free its port and
        // thread.
        server.stop();
    }

    /**
     * Waits at most 10 seconds; a null result means neither callback fired.
     */
    private List<Object> reply() throws InterruptedException {
        return replies.poll(10, TimeUnit.SECONDS);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WritableMap map(String key, String value) {
        WritableMap map = Arguments.createMap();
        map.putString(key, value);
        return map;
    }

    @Test
    public void requestHandsOnTheServerReplyOrItsError() throws Exception {
        WritableMap input = map("account", "123");
        WritableArray tags = Arguments.createArray();
        tags.pushMap(map("tag", "salary"));
        input.putArray("tags", tags);
        // The server echoes the body with the action added, so the ok reply shows what the module
        // sent: the action under KEY_ACTION and the nested tags array intact.
        core.request("balance", input, ok, error);
        ReadableMap params = (ReadableMap) reply().get(1);
        assertEquals("balance", params.getString(Menus.KEY_ACTION));
        assertEquals("salary", params.getArray("tags").getMap(0).getString("tag"));

        WritableMap wrapped = Arguments.createMap();
        wrapped.putMap("_DATA_", map("balance", "5.00"));
        // A body wrapped under _DATA_ is expected to go out unwrapped, since balance comes back at
        // the top level of params.
        core.request("balance", wrapped, ok, error);
        assertEquals("5.00", ((ReadableMap) reply().get(1)).getString("balance"));

        // The server never issued this id, so it answers with code 7, and the module must pass
        // that on through error.
        Utils.sessionId = "expired";
        core.request("balance", input, ok, error);
        List<Object> refused = reply();
        assertEquals("error", refused.get(0));
        assertEquals(7, ((ReadableMap) refused.get(1)).getInt(Menus.KEY_CODE));

        server.stop();
        // With the server down the connection fails, and the module itself is expected to report
        // code 6 under AErrorCode.key.
        core.request("balance", input, ok, error);
        assertEquals(6, ((ReadableMap) reply().get(1)).getInt(AErrorCode.key));
        // Restarted so that stop() has a running server; it listens on a new port, which nothing
        // later in this test uses.
        server.start();
    }

    @Test
    public void storedDataComesBackUntilDeleted() throws Exception {
        WritableMap entry = map("key", "greeting");
        entry.putString("value", "hello");
        core.storeData("save", entry, ok, error);
        assertEquals(Arrays.asList("ok", ""), reply());
        core.storeData("get", map("key", "greeting"), ok, error);
        assertEquals(Arrays.asList("ok", "hello"), reply());
        core.storeData("delete", map("key", "greeting"), ok, error);
        // Only waited for, not checked, so that the following get cannot overtake the delete.
        reply();
        core.storeData("get", map("key", "greeting"), ok, error);
        // the bridge gets the message, not the exception
        assertEquals(Arrays.asList("error", "No value for greeting"), reply());
    }

    @Test
    public void languageIsSavedAndStringsFallBackToTheirKeys() throws Exception {
        core.setLanguage("id", ok, error);
        // loading the server strings stops on the hidden module name
        assertEquals("error", reply().get(0));
        // The language is saved even though loading the strings failed: under KEY_LANGUAGE in
        // PREF_CONFIGS, and again as the KEY_LOCALE config.
        assertEquals("id", activity.getSharedPreferences(Utils.PREF_CONFIGS, Context.MODE_PRIVATE).getString(Menus.KEY_LANGUAGE, null));
        assertEquals("id", Utils.getConfig(Menus.KEY_LOCALE));
        // With no strings loaded, a lookup returns its key; getStrings returns the keys as a JSON
        // array string.
        core.getString("welcome", ok, error);
        assertEquals(Arrays.asList("ok", "welcome"), reply());
        WritableArray keys = Arguments.createArray();
        keys.pushString("a");
        keys.pushString("b");
        core.getStrings(keys, ok, error);
        assertEquals(Arrays.asList("ok", "[\"a\",\"b\"]"), reply());
    }

    @Test
    public void tappedPushReachesJavaScriptAsEvent() throws Exception {
        // The module builds the notification from this JSON, and its tap intent carries the
        // payload under KEY_PUSH_MESSAGE.
        core.showPushNotif("{\"title\":\"Payment\",\"body\":\"5.00 received\"}");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Payment", shown.extras.getString(Notification.EXTRA_TITLE));
        String message = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(Menus.KEY_PUSH_MESSAGE);

        // tapped while the app runs: straight to JavaScript
        activity.onNewIntent(shadowOf(shown.contentIntent).getSavedIntent());
        idle();
        assertTrue(react.getEmittedEvents().contains(new AbstractMap.SimpleEntry<>(PrimeCore.EVENT_GET_PUSH_NOTIF, message)));
        // Handling the tap is also expected to clear every notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // tapped before JavaScript was ready: kept until onLoad
        react.getEmittedEvents().clear();
        // In firstLaunch state, onNewIntent is expected to hold the message in
        // PushIntentService.pushMessage; onLoad then emits it and clears it, as the null check
        // shows.
        MainActivity.appState = "firstLaunch";
        activity.onNewIntent(shadowOf(shown.contentIntent).getSavedIntent());
        core.onLoad();
        idle();
        // Comparing the whole list shows the held message is emitted exactly once.
        assertEquals(Arrays.asList(new AbstractMap.SimpleEntry<>(PrimeCore.EVENT_GET_PUSH_NOTIF, message)), react.getEmittedEvents());
        assertNull(PushIntentService.pushMessage);
    }

    @Test
    public void masterDataCarriesTheLanguageModules() throws Exception {
        for (String name : Arrays.asList("Language_en", "Language_id", "Language_nl", "language")) {
            // Each Language_<code> file is expected to appear under its code in params.language;
            // for example, Language_nl appears under nl.
            Files.write(new File(activity.getFilesDir(), name).toPath(), ("{\"name\":\"" + name + "\"}").getBytes("UTF-8"));
        }
        core.getMasterData(ok, error);
        ReadableMap languages = ((ReadableMap) reply().get(1)).getMap("params").getMap("language");
        assertEquals("Language_nl", languages.getMap("nl").getString("name"));
    }

    @Test
    public void fingerprintManagerEndsWithAnErrorWhereNoSensorIsFound() throws Exception {
        // Runs on its own daemon thread so that, if addManager never returns, the JVM can still
        // exit; the test needs only the error callback.
        Thread bridge = new Thread(() -> core.addManager(0, ok, error));
        bridge.setDaemon(true);
        bridge.start();
        assertEquals("error", reply().get(0));
    }

    @Test
    public void appVersionComesFromThePackage() {
        core.getAppVersion(ok);
        // A plain poll() with no wait works here only because getAppVersion replies before it
        // returns.
        ReadableMap version = (ReadableMap) replies.poll().get(1);
        assertEquals("1.0", version.getString("name"));
        assertEquals(1, version.getInt("code"));
    }

    @Test
    public void regionsAndDecodeSettleTheirPromise() {
        // The four replies are expected in call order, so each call must settle its promise before
        // returning.
        core.getCurrentRegion(new PromiseImpl(ok, error));
        core.getDefaultRegion(new PromiseImpl(ok, error));
        // aGVsbG8= decodes to hello, while an unknown type such as rot13 is rejected with its
        // name.
        core.decode("base64", map("value", "aGVsbG8="), new PromiseImpl(ok, error));
        core.decode("rot13", map("value", "uryyb"), new PromiseImpl(ok, error));
        // no policy is loaded (its asset name is hidden), so there is no region
        assertEquals(Arrays.asList(Arrays.asList("ok", null), Arrays.asList("ok", null),
                Arrays.asList("ok", "hello"), Arrays.asList("error", "Unknown type rot13")), Arrays.asList(replies.toArray()));
    }
}
