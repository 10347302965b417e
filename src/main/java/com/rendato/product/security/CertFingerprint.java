/*
 * SSLSocketFactory that wraps the factory of a TLS context built with a PinnedTrustManager and
 * limits every socket it creates to TLS 1.2. Each createSocket overload asks the delegate for the
 * socket and passes it through withTls12, while cipher suite queries go straight to the delegate.
 * computeFingerprint turns a certificate into the digest string format.
 */
package com.rendato.product.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSLSocketFactory whose connections are checked by {@link PinnedTrustManager}. An instance also
 * turns TLS 1.2 on for each socket, which API 19 leaves off by default.
 */
public class CertFingerprint extends SSLSocketFactory {
    /** Set once a server certificate has gone through the pin check. */
    public static boolean enabled = false;

    /**
     * Built once per instance at field initialization; a failing context setup surfaces as
     * IllegalStateException from the constructor.
     */
    private final SSLSocketFactory delegate = getDefaultFactory();

    /** The socket factory of a TLS context that trusts through {@link PinnedTrustManager}. */
    public static SSLSocketFactory getDefaultFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new PinnedTrustManager()}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // The checked exception from getInstance or init is rethrown unchecked so this method
            // can be used in a field initializer.
            throw new IllegalStateException(e);
        }
    }

    /** Hex of the SHA-256 digest of the certificate's encoded form, as the pins are written. */
    public static String computeFingerprint(X509Certificate cert) throws NoSuchAlgorithmException {
        try {
            // The digest covers the encoded bytes getEncoded returns, so the same certificate
            // always gives the same string.
            return SslSocketManager.toHex(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()));
        } catch (CertificateEncodingException e) {
            // An encoding failure is reported as NoSuchAlgorithmException, so callers handle a
            // single checked type.
            throw new NoSuchAlgorithmException(e);
        }
    }

    private static Socket withTls12(Socket socket) {
        // Only SSLSocket instances are changed, and their enabled protocols are replaced by TLS
        // 1.2 alone, so every other version is off on these sockets.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket and gets the same protocol
        // limit as the others.
        return withTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return withTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return withTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return withTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return withTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
