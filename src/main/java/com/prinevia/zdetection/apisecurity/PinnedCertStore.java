/*
 * A process-wide singleton, created eagerly in a static field. getContext returns the platform's
 * default SSLContext on every call. A NoSuchAlgorithmException is rethrown as an unchecked
 * IllegalStateException, so callers need no checked exception handling.
 */
package com.prinevia.zdetection.apisecurity;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The TLS context for the SDK's server calls. No pins are known, so it is the platform's default
 * context, which trusts the system's certificate authorities.
 */
public class PinnedCertStore {
    private static final PinnedCertStore instance = new PinnedCertStore();

    public static PinnedCertStore getInstance() {
        return instance;
    }

    public SSLContext getContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
