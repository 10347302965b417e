/*
 * Tests Utils and the helpers around it against a local BankServer that serves files from a
 * temporary folder. setUp starts the server, saves its URL through the ServerSettings screen,
 * clears the session id and initializes the services, so each test begins with no session;
 * tearDown stops the server. The tests cover remote calls and session errors, callbacks made off
 * the UI thread, module download, restoring the saved URL, the stored-data native services, the
 * idle timeout listener, reference resolution and inheritance, the dismiss tasks, the in condition
 * and wakeups of location waiters.
 */
package com.rendato.product.primemobile.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.ui.view.ServerSettings;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BankServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new BankServer(folder.getRoot());
        // the app reaches the server only through the URL saved in its settings
        activity = saveServerUrl(server.start());
        // sessionId is static, so it is cleared here to make the first call go out without a
        // session.
        Utils.sessionId = null;
        Utils.initServices(activity);
    }

    /** Saves the server URL in the settings screen, as a user does; returns that screen. */
    public static Activity saveServerUrl(String url) {
        // Relies on the screen's layout: the content view's first child is a form whose child 0 is
        // the URL field and whose child 1 saves it. A change to that layout breaks this helper.
        Activity settings = Robolectric.buildActivity(ServerSettings.class).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(url);
        form.getChildAt(1).performClick();
        return settings;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void remoteCallRoundTripAndErrors() throws Exception {
        // The action travels as a "key=value" string. The server echoes the action and the sent
        // params back under KEY_PARAMS.
        JSONObject reply = Utils.invokeRemoteSynch(activity, Menus.KEY_ACTION + "=balance", new JSONObject().put("account", "123"));
        assertTrue(reply.getBoolean(Menus.KEY_OK));
        assertEquals("balance", reply.getJSONObject(Menus.KEY_PARAMS).getString(Menus.KEY_ACTION));
        assertEquals("123", reply.getJSONObject(Menus.KEY_PARAMS).getString("account"));

        // the session the server issued goes back with the next call; one it does not know fails
        assertTrue(Utils.invokeRemoteSynch(activity, Menus.KEY_ACTION + "=next", null).getBoolean(Menus.KEY_OK));
        // A session the server never issued is refused with code 7, not with an exception.
        Utils.sessionId = "expired";
        reply = Utils.invokeRemoteSynch(activity, Menus.KEY_ACTION + "=next", null);
        assertFalse(reply.getBoolean(Menus.KEY_OK));
        assertEquals(7, reply.getInt(Menus.KEY_CODE));

        // With the server down, the call throws IOException instead of returning a failed reply.
        // The server is started again before tearDown stops it.
        server.stop();
        try {
            Utils.invokeRemoteSynch(activity, Menus.KEY_ACTION + "=balance", null);
            fail();
        } catch (IOException expected) {
        }
        server.start();
    }

    @Test
    public void invokeActionOffTheUIThreadReturnsAfterTheCallback() throws Exception {
        // The callback writes result[0], and result[1] is copied only after invokeAction returns.
        // So "ann" in result[1] shows that invokeAction, called off the UI thread, blocks until
        // the callback has run.
        final Object[] result = new Object[2];
        Thread caller = new Thread() {
            @Override
            public void run() {
                Utils.invokeAction(activity, Menus.KEY_ACTION + "=login", new JSONObject().put("user", "ann"),
                        json -> result[0] = json.getJSONObject(Menus.KEY_PARAMS).getString("user"));
                result[1] = result[0];
            }
        };
        caller.start();
        caller.join();
        assertEquals("ann", result[1]);
    }

    @Test
    public void moduleIsDownloadedOnceThenLoadedThroughANativeService() throws Exception {
        // The module file is placed where the server serves it. The native service then downloads
        // it into the app's files folder, which is checked next.
        Files.write(new File(folder.getRoot(), "Language_en").toPath(), "{\"hello\":\"Hello\"}".getBytes("UTF-8"));
        JSONObject reply = Utils.getNativeService("GetLanguageValue")
                .invokeService(new JSONObject().put("languages", new JSONArray().put("en")), null);
        assertEquals("Hello", reply.getJSONObject(Menus.KEY_PARAMS).getJSONObject("language").getJSONObject("en").getString("hello"));
        assertTrue(new File(activity.getFilesDir(), "Language_en").isFile());
        try {
            // The server has no file for Language_xx, so loading it throws IOException.
            Utils.invokeModule(activity, "Language_xx");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void savedServerURLSurvivesARestart() {
        String url = Utils.getServerURL(activity);
        // a new process starts with an empty config and loads it as the Application does
        for (String key : Collections.list(Utils.getConfig().keys())) {
            Utils.getConfig().remove(key);
        }
        // Once the in-memory config is emptied and reset, no URL is found. initURL then reloads it
        // from what the settings screen saved.
        Utils.resetServerURL();
        assertNull(Utils.getServerURL(activity));
        Utils.initURL(activity);
        assertEquals(url, Utils.getServerURL(activity));
    }

    @Test
    public void storeDataServicesKeepValues() throws Exception {
        JSONObject key = new JSONObject().put("key", "pin-hint");
        // StoreData saves a value under its key, GetStoreData returns it in KEY_PARAMS keyed by
        // that name, and DeleteStoreData removes it. An unknown service name yields a null reply.
        Utils.getNativeService("StoreData").invokeService(new JSONObject().put("key", "pin-hint").put("value", "blue"), null);
        assertEquals("blue", Utils.getNativeService("GetStoreData").invokeService(key, null)
                .getJSONObject(Menus.KEY_PARAMS).getString("pin-hint"));
        Utils.getNativeService("DeleteStoreData").invokeService(key, null);
        assertFalse(Utils.getNativeService("GetStoreData").invokeService(key, null)
                .getJSONObject(Menus.KEY_PARAMS).has("pin-hint"));
        assertNull(Utils.getNativeService("NoSuchService").invokeService(key, null));
    }

    @Test
    public void sessionTimeoutRunsItsListenerOnce() throws Exception {
        final Context[] fired = new Context[1];
        final int[] count = {0};
        SessionTimeOut timeOut = SessionTimeOut.getInstance(activity);
        timeOut.setSessionTimeoutListener(context -> { fired[0] = context; count[0]++; });
        // A delay of 0 lets the timeout fire as soon as StartNativeIdleTimeout starts it.
        timeOut.setSessionDelay(0);
        Utils.getNativeService("StartNativeIdleTimeout").invokeService(null, null);
        // Polls up to about 1 s, in 10 ms steps, for timedOut to be set.
        for (int i = 0; i < 100 && !timeOut.timedOut; i++) {
            Thread.sleep(10);
        }
        timeOut.onResume();
        timeOut.checkingPing();
        // onResume and checkingPing are both called after the timeout, yet the listener ran only
        // once, with this activity as its context.
        assertSame(activity, fired[0]);
        assertEquals(1, count[0]);

        // once killed, a timeout is no longer reported
        Utils.getNativeService("StartNativeIdleTimeout").invokeService(null, null);
        // Killing the timer right after starting it, then waiting 50 ms, leaves no timeout for
        // onResume to report.
        Utils.getNativeService("KillNativeIdleTimeout").invokeService(null, null);
        Thread.sleep(50);
        timeOut.onResume();
        assertEquals(1, count[0]);
    }

    @Test
    public void referencesResolveFromBindingsThenData() throws Exception {
        JSONObject data = new JSONObject("{\"user\":{\"name\":\"Ann\",\"cards\":[\"V1\",\"M2\"]}}");
        JSONObject bindings = new JSONObject().put("user.name", "Bob");
        assertEquals("plain", Utils.getReferenceObject(data, "plain"));
        // A reference is a dotted path inside "${}", and a numeric segment indexes an array:
        // cards.1 gives "M2", an out-of-range index gives null, and a plain string comes back
        // unchanged.
        assertEquals("M2", Utils.getReferenceObject(data, "${user.cards.1}"));
        assertNull(Utils.getReferenceObject(data, "${user.cards.5}"));
        // A binding keyed by the full path wins over the value found in data.
        assertEquals("Bob", Utils.getReferenceObject(data, bindings, "${user.name}"));

        JSONObject params = new JSONObject("{\"to\":\"${user.name}\",\"card\":{\"id\":\"${user.cards.0}\"}}");
        // The params object is rewritten in place, including references inside nested objects.
        Utils.replaceReferences(data, null, params);
        assertEquals("{\"to\":\"Ann\",\"card\":{\"id\":\"V1\"}}", params.toString());

        // Binding values are written back into data at their paths.
        Utils.updateBoundedProperties(data, bindings);
        assertEquals("Bob", data.getJSONObject("user").getString("name"));

        // Keys from the second object override the first at the nested level, and keys it lacks
        // are kept: size becomes 14, while color and x stay.
        JSONObject merged = Utils.applyInheritance(new JSONObject("{\"font\":{\"size\":\"12\",\"color\":\"#000000\"},\"x\":1}"),
                new JSONObject("{\"font\":{\"size\":\"14\"}}"));
        assertEquals("14", merged.getJSONObject("font").getString("size"));
        assertEquals("#000000", merged.getJSONObject("font").getString("color"));
        assertEquals(1, merged.getInt("x"));
    }

    @Test
    public void dismissTasksRunTheirActionWhenNoLoadingDialogIsSet() {
        final int[] runs = new int[1];
        Runnable action = new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        };
        // loadingDialog is static. With it null, both tasks run their action without a dialog to
        // dismiss.
        Utils.loadingDialog = null;
        new RunThenDismissTask(action).run();
        // The nested wrappers still run the action exactly once, which brings the total to 2.
        new DismissAfterRunnable(new ProgressDialogTask(new ProgressWaitRunnable(activity, action, false, null))).run();
        assertEquals(2, runs[0]);
    }

    @Test
    public void inConditionOnAnAbsentFieldIsFalse() throws Exception {
        // The right side is set by hand to the list form. On an object with no card field, the
        // condition yields false instead of throwing.
        JsonCondition in = new JsonCondition("${card.type}", ExpressionParser.opIn, "('V','M')");
        in.right = new Vector<Object>(Arrays.asList("V", "M")); // the list as the parser leaves it
        assertFalse(in.evaluateOn(new JSONObject()));
    }

    @Test
    public void aLocationFixWakesEveryWaiter() throws Exception {
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < waiters.length; i++) {
            waiters[i] = new Thread() {
                @Override
                public void run() {
                    try {
                        LegacyLocationHelper.getCurrentLocation();
                    } catch (Exception e) {
                        // no location manager here once woken; only the wake-up counts
                    }
                }
            };
            waiters[i].start();
        }
        // Both threads must be waiting before the fix arrives. A fix delivered earlier would find
        // no waiter and could leave a thread blocked.
        while (waiters[0].getState() != Thread.State.TIMED_WAITING || waiters[1].getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        // A new helper instance wakes both threads, so the waiters and onLocationChanged share
        // static state. Each join allows up to 5 s.
        new LegacyLocationHelper().onLocationChanged(new Location("network"));
        for (Thread waiter : waiters) {
            waiter.join(5000);
            assertFalse(waiter.isAlive());
        }
        // Stops the location updates the waiting calls started, after both threads have been woken
        // and checked.
        LegacyLocationHelper.stopUpdates();
    }
}
