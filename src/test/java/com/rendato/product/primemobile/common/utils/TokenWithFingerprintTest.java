/*
 * Tests token activation, PIN limits, challenge response, serial lookup and deactivation on
 * TokenWithFingerprint, with the TokenConfigStore and SecureActivation singletons as shared state.
 * setUp resets the store and builds a fresh activity and token for each test, so limits and
 * session data from one test do not carry into the next. Tests make a token active by writing a
 * serial into shared preferences under names taken from decode, instead of completing an
 * activation.
 */
package com.rendato.product.primemobile.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.mobileServer.spi.impl.Authenticator;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Menus;

import org.json.custom.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Random;

/** The token methods as PrimeCore calls them (PrimeCore itself is not in the build yet). */
@RunWith(RobolectricTestRunner.class)
public class TokenWithFingerprintTest {

    private Activity activity;
    private TokenWithFingerprint token;

    @Before
    public void setUp() {
        // The store is a singleton that keeps values across tests, so it is reset before each one.
        TokenConfigStore.getInstance().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        token = new TokenWithFingerprint(activity);
    }

    @Test
    public void activationStopsWhereTheHiddenKeyNamesAre() {
        try {
            // These inputs fail to open, and the failure surfaces as an exception carrying the
            // wrong-activation-QR message resource.
            token.activateToken("activation".toCharArray(), "AAECAwQFBgc=", "123456".toCharArray(), "0812345678", "scan");
            fail();
        } catch (Exception e) {
            // the activation data cannot be opened: the charset and the padding of the key are hidden strings
            assertEquals(activity.getString(R.string.msg_err_wrong_activation_qrcode), e.getMessage());
        }
    }

    @Test
    public void wrongPinsAreCountedUpToTheLimitThenTheTokenIsRemoved() throws Exception {
        TokenConfigStore.getInstance().setMaxPinTries(3); // the tries the activation allows
        // Writing the serial under this preference is what makes isActiveToken true, with no
        // activation needed.
        activity.getSharedPreferences(TokenWithFingerprint.decode(""), Context.MODE_PRIVATE).edit()
                .putString(TokenWithFingerprint.decode(""), "0812345678").commit();
        // The array initializer runs these calls left to right. Every call offers the wrong PIN
        // 1111, including changePin, whose last argument counts as a try too.
        int[] codes = {
                token.validatePIN("1111".toCharArray()),
                token.changePin("2222", "2222", "1111").getInt(Menus.KEY_CODE),
                token.validatePIN("1111".toCharArray()),
                token.validatePIN("1111".toCharArray()) };
        // the counter starts at -1, so the limit of 3 gives a fourth try
        assertEquals("[0, 0, 0, 1111]", Arrays.toString(codes));
        // When the limit is passed, the token is removed: it is no longer active and the stored
        // limit drops to 0.
        assertFalse(token.isActiveToken());
        assertEquals(0, TokenConfigStore.getInstance().getMaxPinTries());
    }

    @Test
    public void challengeResponseOfTheUnlockedTokenAndTimeout() throws Exception {
        byte[] seed = new byte[256];
        new Random(1).nextBytes(seed); // as activation stores it
        // The response is computed from this seed, so the expected value is built from the same
        // bytes.
        SecureActivation.getInstance().setSeed(seed);
        TokenConfigStore store = TokenConfigStore.getInstance();
        store.setSessionId("5f2b9c0e7a4d4e1b8c3a6d9e0f1a2b3c");
        store.setAppKey("3F94980FDCA1A72C");
        store.setSessionTimeout(60000); // session timeout
        // A timestamp of now with a 60000 ms timeout keeps the session fresh for the first call.
        store.setTimestamp(System.currentTimeMillis());

        // Code 1 means the call succeeded. The params equal a direct Authenticator.getResponse on
        // the stored session id and app key, so the token passes the challenge through without
        // changing it.
        JSONObject result = token.responseChallenge(new char[0], new String[] { "1234" }, null);
        assertEquals(1, result.getInt(Menus.KEY_CODE));
        assertEquals(Authenticator.getResponse(store.getSessionId(), store.getAppKey(), new String[] { "1234" }, seed),
                result.getString(Menus.KEY_PARAMS));

        // 60001 ms is one past the 60000 ms timeout, which is enough to get CODE_TIMEOUT; the
        // timeout also clears the stored app key.
        store.setTimestamp(System.currentTimeMillis() - 60001);
        assertEquals(TokenWithFingerprint.CODE_TIMEOUT, token.responseChallenge(new char[0], new String[] { "1234" }, null).getInt(Menus.KEY_CODE));
        assertNull(store.getAppKey());
    }

    @Test
    public void serialNumberAndDeactivation() throws Exception {
        // With no serial stored yet, there is no serial number to return.
        assertNull(token.getSerialNumberAfterLogin());
        activity.getSharedPreferences(TokenWithFingerprint.decode(""), Context.MODE_PRIVATE).edit()
                .putString(TokenWithFingerprint.decode(""), "0812345678").commit();
        assertTrue(token.isActiveToken());
        assertEquals("0812345678", token.getSerialNumberAfterLogin());
        try {
            // A serial that does not match the stored one throws and leaves the token active; only
            // the matching serial deactivates it.
            token.deactivate("0899999999");
            fail();
        } catch (Exception e) {
            assertTrue(token.isActiveToken());
        }
        token.deactivate("0812345678");
        assertFalse(token.isActiveToken());
    }
}
