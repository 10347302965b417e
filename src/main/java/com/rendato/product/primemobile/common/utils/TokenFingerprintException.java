/*
 * Checked exception that carries a message together with the TokenWithFingerprint it concerns, so
 * a handler can inspect that token.
 */
package com.rendato.product.primemobile.common.utils;

class TokenFingerprintException extends Exception {
    final TokenWithFingerprint fingerprint;

    public TokenFingerprintException(TokenWithFingerprint fingerprint, String message) {
        super(message);
        this.fingerprint = fingerprint;
    }
}
