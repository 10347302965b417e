/*
 * Receives fingerprint scan outcomes: error, help hint, rejected finger, or success with the
 * unlocked cipher.
 */
package com.rendato.product.primemobile.common.fingerprint;

import javax.crypto.Cipher;

public interface AuthCallback {
    void onError(int errorCode, String message);

    void onHelp(int helpCode, CharSequence message);

    void onFailed();

    void onAuthenticated(Cipher cipher);
}
