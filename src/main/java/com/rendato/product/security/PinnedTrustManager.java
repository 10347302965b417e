/*
 * Checks server certificate chains: every chain first goes through the platform's default
 * X509TrustManager, and when SecurityPolicy reports pinning enabled, at least one certificate in
 * the chain must also have a fingerprint equal to one of the current region's pinned values. The
 * pinned list comes from SecurityPolicy, so the policy must be loaded before a handshake reaches
 * this class.
 */
package com.rendato.product.security;

import com.rendato.product.mobile.utils.KeyManager;
import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.ServerConfig;
import com.rendato.product.primemobile.ui.view.PrimeMobileApplication;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.custom.JSONArray;

/**
 * X509TrustManager that validates certificate fingerprints against pinned values in config.
 */
final class PinnedTrustManager implements X509TrustManager {
    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        if (!SecurityPolicy.getInstance().isPinningEnabled() ){
            // Without pinning, fall back to the platform's standard validation
            defaultTrustManager().checkServerTrusted(certs, authType);
            return;
        };
        // With pinning, the chain must first pass the platform's standard validation
        defaultTrustManager().checkServerTrusted(certs, authType);
        // An empty array, which getRegionArray returns for unparseable text, leaves matchCount at
        // zero and rejects the chain.
        JSONArray pinnedFingerprints = SecurityPolicy.getInstance().getRegionArray();
        int matchCount = 0;

        // Every certificate must be within its validity dates, but one match anywhere is enough:
        // if only the second of three certificates matches, matchCount ends at 1 and the chain
        // passes.
        for (X509Certificate cert : certs) {
            cert.checkValidity();
            try {
                CertFingerprint.enabled = true;
                String fpHex = CertFingerprint.computeFingerprint(cert);
                Utils.logDebug(ServerConfig.decodeString(""), "" +
                        AlertException.decodeString("")+
                        fpHex);
                for (int i = 0; i < pinnedFingerprints.length(); i++) {
                    // Two regex patterns are stripped from each pinned entry, and the comparison
                    // ignores letter case.
                    String candidate = pinnedFingerprints.optString(i)
                            .replaceAll(ServerConfig.decodeString(""), "")
                            .replaceAll(AlertException.decodeString(""), "");
                    if (!candidate.equalsIgnoreCase(fpHex)) continue;
                    matchCount++;
                }
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
                // A missing digest algorithm fails the handshake rather than skipping the
                // certificate.
                throw new CertificateException(ex.getMessage());
            }
        }
        if (matchCount == 0) {
            throw new CertificateException(ServerConfig.decodeString(""));
        }
        // Reached only after a pin match; each such check clears the KeyManager's active key.
        KeyManager.getInstance(PrimeMobileApplication.getInstance()).clearActiveKey();
    }

    /**
     * Builds a new factory on each call, with a null KeyStore so the platform's default trust
     * anchors apply, and returns its first X509TrustManager.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }
}
