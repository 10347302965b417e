/*
 * Wraps a soft token for a bridge. getSerialNumber imports Base64 activation data and
 * validateFirstPIN activates it; later calls unlock the PIN-sealed files to reload
 * TokenConfigStore before a PIN change or a challenge response. Every failed PIN goes through
 * failedTry, which counts tries through BaseActivity.countLaunch and wipes the token when none are
 * left, so validatePIN, changePin and responseChallenge share one lockout. Results go back as int
 * codes or as JSONObjects keyed by Menus constants.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.rendato.product.mobile.MobileTokenActivity;
import com.rendato.product.mobile.base.BaseActivity;
import com.rendato.product.mobile.utils.AppSettingsUtils;
import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Menus;

import java.io.ByteArrayInputStream;
import javax.crypto.Cipher;

import org.json.custom.JSONObject;

/**
 * The soft token as the React Native bridge uses it: import of the activation data, activation
 * under a PIN, PIN checks under the retry limit and the session timeout of {@link BaseActivity},
 * PIN change, challenge response and removal. The state lives in {@link SecureActivation} and
 * {@link TokenConfigStore} and in the files they write.
 */
public class TokenWithFingerprint {

    /** Result codes: PIN accepted, PIN wrong with tries left, tries used up, session expired, new PIN refused. */
    public static final int CODE_OK = 1, CODE_WRONG_PIN = 0, CODE_LOCKED = 1111, CODE_TIMEOUT = 1112, CODE_REFUSED = -1;

    /**
     * Source of string resources, preferences and private files for every method.
     */
    private final Activity activity;

    public TokenWithFingerprint(Activity activity) {
        this.activity = activity;
    }

    public boolean isActiveToken() {
        // Delegates to MobileTokenActivity and reads no state of this object.
        return MobileTokenActivity.isTokenActive(activity);
    }

    /**
     * Opens the activation data with the activation code: data received after login are a file,
     * otherwise a scanned code.
     */
    public void validatePassphrase(char[] passphrase, String activationData, boolean isAfterLogin) throws Exception {
        // After login the format comes from decode, otherwise it is "scan"; it is handed on to
        // importActivation.
        getSerialNumber(passphrase, activationData, isAfterLogin ? decode("") : "scan");
    }

    /**
     * Imports the activation data (Base64 text) with the activation code and returns the serial
     * number of the token they hold.
     */
    public String getSerialNumber(char[] passphrase, String activationData, String format) throws Exception {
        // The whole payload is Base64-decoded into memory first; bad Base64 text throws
        // IllegalArgumentException before anything is imported.
        SecureActivation.importActivation(activity, new ByteArrayInputStream(Base64.decode(activationData, Base64.DEFAULT)), passphrase, format);
        // The serial number is read back from the store the import filled, not returned by the
        // import itself.
        return TokenConfigStore.getInstance().getToken();
    }

    /**
     * Activates the imported token under the PIN and its confirmation for the given device id and
     * returns the activation code to show, in groups of four. The fingerprint cipher is not used
     * by the bridge, which passes none.
     */
    public String validateFirstPIN(char[] pin, char[] confirmPin, char[] passphrase, String deviceId, String confirmDeviceId, Cipher cipher) {
        // The result is what activate returns; this method adds no checks of its own.
        return SecureActivation.activate(activity, passphrase, pin, confirmPin, deviceId, confirmDeviceId);
    }

    /** Imports the activation data and activates the token under the PIN in one step. */
    public String activateToken(char[] passphrase, String activationData, char[] pin, String deviceId, String format) throws Exception {
        // Order matters: validateFirstPIN activates the token that getSerialNumber has just
        // imported.
        getSerialNumber(passphrase, activationData, format);
        // The PIN and device id are passed again as their own confirmations, since one-step
        // activation has no second entry.
        return validateFirstPIN(pin, pin, passphrase, deviceId, deviceId, null);
    }

    /** The serial number stored at activation, or null when no token was activated. */
    public String getSerialNumberAfterLogin() {
        return getStoredSerialNumber(activity);
    }

    /** The serial number that activation stored in the preferences, or null. */
    public static String getStoredSerialNumber(Context context) {
        // Gives null when nothing was stored under the key.
        return context.getSharedPreferences(decode(""), Context.MODE_PRIVATE).getString(decode(""), null);
    }

    /**
     * Checks the PIN against the stored token and loads its state: {@link #CODE_OK}, else
     * {@link #CODE_WRONG_PIN} while tries are left, and {@link #CODE_LOCKED} once they are used up,
     * when the stored token is removed.
     */
    public int validatePIN(char[] pin) {
        try {
            // Any exception from unlock, a missing file included, counts as a wrong PIN.
            unlock(pin);
            return CODE_OK;
        } catch (Exception e) {
            return failedTry();
        } finally {
            // pin is handed to Utils.clear on every path, so callers should treat the array as
            // used up after this call.
            Utils.clear(pin);
        }
    }

    /**
     * Changes the PIN: pinOld must open the token; pin and pinNew are the new PIN and its
     * confirmation. The result holds {@link Menus#KEY_CODE} (as {@link #validatePIN}, or
     * {@link #CODE_REFUSED} with {@link Menus#KEY_MESSAGE} for a new PIN that is refused).
     */
    public JSONObject changePin(String pin, String pinNew, String pinOld) throws Exception {
        JSONObject result = new JSONObject();
        byte[] snapshot;
        try {
            // toCharArray gives a new array, so the String passed in is left as it is; a
            // successful unlock also reloads the token's state.
            snapshot = unlock(pinOld.toCharArray());
        } catch (Exception e) {
            // A wrong old PIN counts toward the lockout just as in validatePIN, and may wipe the
            // token.
            return result.put(Menus.KEY_CODE, failedTry());
        }
        String message = null;
        // getSequence acts as the minimum PIN length: with 6, a 4-character pin is refused and the
        // message gets "6" in its placeholder.
        if (pin.length() < TokenConfigStore.getInstance().getSequence()) {
            message = AppSettingsUtils.replaceIndexedPlaceholders(activity.getString(R.string.msg_pin_length),
                    new String[] { Integer.toString(TokenConfigStore.getInstance().getSequence()) });
        } else if (!pin.equals(pinNew)) {
            message = activity.getString(R.string.msg_pin_not_match);
        }
        // A refused new PIN returns before anything is written, so the old PIN still opens the
        // files; the token stays loaded from the earlier unlock.
        if (message != null) {
            return result.put(Menus.KEY_CODE, CODE_REFUSED).put(Menus.KEY_MESSAGE, message);
        }
        // saveSessionFiles gets the snapshot that unlock decrypted, together with the new PIN; it
        // is the counterpart of restoreSessionFiles in unlock.
        AppSettingsUtils.saveSessionFiles(activity, snapshot, pin.toCharArray(), null);
        // The device id and app key are sealed again under the new PIN; getBytes uses the platform
        // charset, as does new String in unlock.
        SecureActivation.writeEncrypted(TokenConfigStore.getInstance().getDeviceId().getBytes(),
                activity.openFileOutput(decode(""), Context.MODE_PRIVATE), pin.toCharArray(), true);
        SecureActivation.writeEncrypted(TokenConfigStore.getInstance().getAppKey().getBytes(),
                activity.openFileOutput(decode(""), Context.MODE_PRIVATE), pin.toCharArray(), true);
        return result.put(Menus.KEY_CODE, CODE_OK);
    }

    /**
     * The response to the challenge fields, as ChallengeActivity computes it: {@link Menus#KEY_CODE}
     * and, on {@link #CODE_OK}, the response under {@link Menus#KEY_PARAMS}. A PIN-protected token
     * needs its PIN; an expired session gives {@link #CODE_TIMEOUT}. The fingerprint cipher is not
     * used by the bridge, which passes none.
     */
    public JSONObject responseChallenge(char[] pin, String[] challenges, Cipher cipher) throws Exception {
        JSONObject result = new JSONObject();
        // An expired session is checked first, before any PIN try is counted.
        if (BaseActivity.isSessionExpired()) {
            return result.put(Menus.KEY_CODE, CODE_TIMEOUT);
        }
        // When the store is not active, no PIN is checked and pin is left untouched.
        if (TokenConfigStore.getInstance().isActive()) {
            // A wrong PIN counts toward the lockout as in validatePIN, and its code is passed
            // through unchanged.
            int code = validatePIN(pin);
            if (code != CODE_OK) {
                return result.put(Menus.KEY_CODE, code);
            }
        }
        TokenConfigStore store = TokenConfigStore.getInstance();
        // The response comes from the stored session id and app key, which unlock reloads when a
        // PIN was checked.
        return result.put(Menus.KEY_CODE, CODE_OK)
                .put(Menus.KEY_PARAMS, SecureActivation.getInstance().authenticate(store.getSessionId(), store.getAppKey(), challenges));
    }

    /** Removes the token with the given serial number; another serial number is refused. */
    public void deactivate(String serialNumber) throws Exception {
        // A null argument, or no stored serial number, is refused: equals against a null stored
        // value is false.
        if (serialNumber == null || !serialNumber.equals(getSerialNumberAfterLogin())) {
            throw new TokenFingerprintException(this, activity.getString(R.string.msg_err_serial_number));
        }
        clearData();
    }

    /** Removes the stored token, its preferences and its state in memory. */
    public void clearData() {
        // Files go first, then preferences, then the in-memory store and SecureActivation.
        BaseActivity.clearStoredData(activity);
        // clear removes every key in that preferences file, and commit writes the change before
        // returning.
        activity.getSharedPreferences(decode(""), Context.MODE_PRIVATE).edit().clear().commit();
        TokenConfigStore.getInstance().reset();
        SecureActivation.getInstance().wipe();
    }

    /**
     * Opens the files that activation wrote under the PIN and loads the token's state from them;
     * returns the decrypted snapshot. Throws when the PIN does not open them.
     */
    private byte[] unlock(char[] pin) throws Exception {
        // The reads run in sequence; if a later one throws, restoreSessionFiles and the setters
        // before it have already taken effect.
        byte[] snapshot = SecureActivation.readEncryptedStream(activity.openFileInput(decode("")), pin, true);
        AppSettingsUtils.restoreSessionFiles(activity, snapshot, pin, null);
        TokenConfigStore store = TokenConfigStore.getInstance();
        store.setDeviceId(new String(SecureActivation.readEncryptedStream(activity.openFileInput(decode("")), pin, true)));
        store.setAppKey(new String(SecureActivation.readEncryptedStream(activity.openFileInput(decode("")), pin, true)));
        // The serial number comes from preferences, not from the sealed files.
        store.setToken(getSerialNumberAfterLogin());
        // Comes last, so BaseActivity state is reset and the last-active time refreshed only after
        // every read has succeeded.
        BaseActivity.resetState(activity, false);
        BaseActivity.touchLastActive();
        return snapshot;
    }

    /** Counts a failed try; once the tries are used up, removes the stored token. */
    private int failedTry() {
        // countLaunch returning true means tries are left; false leads to the wipe below.
        if (BaseActivity.countLaunch(activity)) {
            return CODE_WRONG_PIN;
        }
        // The stored files and preferences are removed, so later tries fail in unlock until the
        // token is imported again.
        clearData();
        return CODE_LOCKED;
    }

    public static String decode(String s) {
        // Returns its argument unchanged; the file and preference names in this class pass through
        // it.
        return s;
    }
}
