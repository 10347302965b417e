/*
 * Drives the IxbeTo bridge module under Robolectric through its promise-based methods. The tests
 * cover activation from start to cancellation, reading fields from push and offline transaction
 * data, the order the account jobs require, and a check on bridge method names. Each call goes
 * through a helper that turns the promise's settlement into a plain value, so a rejection can be
 * compared as a string.
 */
package com.ixbeto.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The "IxbeTo" module as JavaScript calls it: the SDK opened by init as the Application does, the
 * module made with a ReactApplicationContext as the React Native stand-in makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class IxbeToModuleTest {

    /** An activation with the RFC 4226 test key and a counter-based suite. */
    private static final String ACTIVATION = "sn=SN1&name=Bank&gid=G1&uid=U1&suite=OCRA-1:HOTP-SHA1-6:C-QA64"
            + "&key=3132333435363738393031323334353637383930";

    private IxbeToModule module;

    @Before
    public void setUp() {
        // Runs before each test, so init is always called before the module is built, and each
        // test gets a fresh module.
        IxbeToModule.init(RuntimeEnvironment.getApplication());
        module = new IxbeToModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    /** Runs a bridge method; returns its resolved value, or "rejected: " and the message. */
    private static Object call(Consumer<Promise> method) {
        // A one-element array lets the lambdas, which can only capture effectively final
        // variables, record the settled value.
        Object[] settled = new Object[1];
        // The first callback receives resolutions and the second receives rejections. Each stores
        // its first argument, and rejections get the "rejected: " prefix.
        method.accept(new PromiseImpl(args -> settled[0] = args[0], args -> settled[0] = "rejected: " + args[0]));
        // Only settlements that happen before the method returns are seen. Null stands both for a
        // null resolution and for no settlement.
        return settled[0];
    }

    @Test
    public void activationStoresTheAccountUntilCancelled() {
        // The details map exposes the account name but leaves out the "key" parameter from the
        // activation string.
        ReadableMap details = (ReadableMap) call(p -> module.getActivationDetails(ACTIVATION, p));
        assertEquals("Bank", details.getString("name"));
        assertFalse(details.hasKey("key"));
        // Processing the scan yields a description whose tsn is the activation's sn, SN1.
        // getActivationTSN reads it back.
        String description = (String) call(p -> module.processActivationScan(ACTIVATION, p));
        assertTrue(description.startsWith("tsn=SN1&device="));
        assertEquals("SN1", call(p -> module.getActivationTSN(description, p)));
        // setCurrentTSN resolves with null on success. The same holds for getIxbeToAccount while
        // the account is stored.
        assertNull(call(p -> module.setCurrentTSN("SN1", p)));
        assertNull(call(p -> module.getIxbeToAccount(description, p)));
        // Cancelling returns the description with "&msg=" and the reason appended. The stored
        // account is gone afterwards, as the next lookup shows.
        assertEquals(description + "&msg=lost", call(p -> module.cancelActivation(description, "lost", "SN1", p)));
        assertEquals("rejected: Account is not found", call(p -> module.getIxbeToAccount(description, p)));
        // An activation string without a suite is refused before anything is stored.
        assertEquals("rejected: Missing suite", call(p -> module.processActivationString("sn=SN2 &key=00", p)));
    }

    @Test
    public void pushAndOfflineDataNameTheirTransaction() {
        // The tsd value is percent-encoded, so its inner '=' does not split the pair.
        String data = "uid=U1&gid=G1&ref=R7&tsd=amount%3D100";
        assertEquals("U1", call(p -> module.getTransactionPullUid(data, p)));
        assertEquals("G1", call(p -> module.getTransactionPullGid(data, p)));
        assertEquals("R7", call(p -> module.getTransactionPullRef(data, p)));
        assertEquals("U1", call(p -> module.getOfflineTransactionUid(data, p)));
        assertEquals("R7", call(p -> module.getOfflineTransactionRef(data, p)));
        // Offline data without a gid is rejected with a message naming the missing field.
        assertEquals("rejected: Missing gid", call(p -> module.getOfflineTransactionGid("uid=U1", p)));
    }

    @Test
    public void accountJobsStopAtTheStoredAccount() {
        String description = (String) call(p -> module.processActivationScan(ACTIVATION, p));
        // Account jobs need setCurrentTSN first, even after a successful activation.
        assertEquals("rejected: Please set current tsn earlier", call(p -> module.getOTP(p)));
        call(p -> module.setCurrentTSN("SN1", p));
        call(p -> module.getIxbeToAccount(description, p));
        // IxbeToData keeps the account through SecurityToolProxy, whose cipher is named by a hidden
        // string: the serialised account comes back mangled, so PIN, OTP and signing stop here.
        assertTrue(((String) call(p -> module.setEzAccountPIN("1234", p))).startsWith("rejected: invalid stream header"));
    }

    @Test
    public void everyBridgeMethodHasItsOwnName() {
        Set<String> names = new HashSet<>();
        for (Method method : IxbeToModule.class.getMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class)) {
                // React Native looks bridge methods up by name, so two @ReactMethod overloads
                // would collide. add returns false on a repeated name, and the failure message
                // names the method.
                assertTrue(method.getName(), names.add(method.getName()));
            }
        }
    }
}
