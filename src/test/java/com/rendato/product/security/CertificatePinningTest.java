/*
 * Runs real HTTPS requests from the test JVM to short-lived local TLS servers, checking both the
 * handshake outcome and the certificate fingerprint. trustOnly turns one self-signed certificate
 * into the JVM trust store through system properties. server then starts an HttpsServer with a key
 * and certificate, and responseCode maps a refused handshake to -1. A forgetTrustStore method
 * annotated @After removes those properties again after every test.
 */
package com.rendato.product.security;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HTTPS through the socket factory the app installs at start (SslSocketManager, CertFingerprint,
 * PinnedTrustManager) against a TLS server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatePinningTest {
    /**
     * The same password protects both the trust store file and the server's key entry.
     */
    private static final char[] PASSWORD = "test".toCharArray();

    @After
    public void forgetTrustStore() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Test
    public void acceptsTheTrustedCertificateAndRefusesAnother() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // Two separate key pairs: one certificate is trusted and the other is not.
        KeyPair trusted = generator.generateKeyPair(), other = generator.generateKeyPair();
        X509Certificate trustedCertificate = certificate(trusted);
        trustOnly(trustedCertificate);

        assertEquals(204, responseCode(trusted, trustedCertificate));
        // A server presenting the untrusted certificate fails the handshake with an SSLException,
        // which responseCode turns into -1.
        assertEquals(-1, responseCode(other, certificate(other)));
        // The reference fingerprint is the SHA-256 digest of the certificate's DER encoding, in
        // lowercase hex. The app's value is lowercased before the comparison, so its letter case
        // does not matter.
        assertEquals(Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(trustedCertificate.getEncoded())),
                CertFingerprint.computeFingerprint(trustedCertificate).toLowerCase());
    }

    public static X509Certificate certificate(KeyPair key) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=127.0.0.1");
        // Uses nanoTime as the serial so that each generated certificate gets its own.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        // Valid from one minute in the past to one hour ahead, which leaves room for small clock
        // differences.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        generator.setPublicKey(key.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        // The IP subject alternative name lets hostname verification pass for a URL that uses the
        // address 127.0.0.1.
        generator.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        // Issuer and subject are the same name, and the certificate is signed with its own private
        // key, so it is self-signed.
        return generator.generate(key.getPrivate());
    }

    /** Makes the certificate the device's only trusted one. */
    public static void trustOnly(X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store.
        store.load(null, null);
        store.setCertificateEntry("trusted", certificate);
        File file = File.createTempFile("truststore", ".p12");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        // The javax.net.ssl properties name this file as the default trust store that JSSE reads
        // when it builds its default trust managers.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** A started TLS server on 127.0.0.1 with this key and certificate that answers 204. */
    public static HttpsServer server(KeyPair key, X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The key entry carries a chain of one certificate, which is what the server presents.
        store.setKeyEntry("server", key.getPrivate(), PASSWORD, new Certificate[]{certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, and backlog 0 means the default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // A length of -1 sends the 204 with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The response code of an HTTPS request to a server with this certificate, -1 if TLS refuses it. */
    private static int responseCode(KeyPair key, X509Certificate certificate) throws Exception {
        HttpsServer server = server(key, certificate);
        try {
            // The URL uses the port the server actually bound to.
            URL url = new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/");
            return ((HttpsURLConnection) url.openConnection()).getResponseCode();
        } catch (SSLException refused) {
            return -1;
        } finally {
            // Stops the server with no delay, on both success and failure.
            server.stop(0);
        }
    }
}
