/*
 * Receives the outcome of a fingerprint scan from FingerprintAuthenticator, one method per
 * platform event.
 */
package com.rendato.product.primemobile.common.fingerprint2;

import java.security.Signature;

public interface FingerprintCallback {

    void onSigned(Signature signature);

    void onFailed();

    void onError(String errorType, String description);

    void onHelp(int helpCode, CharSequence helpString);
}
