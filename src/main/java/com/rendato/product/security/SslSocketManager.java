package com.rendato.product.security;

import android.os.Build;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the SSLSocketFactory that is installed as the default for HTTPS connections.
 */
public class SslSocketManager {
    private static SslSocketManager instance;

    private SSLSocketFactory socketFactory;

    public static String toHex(byte[] buf) {
        char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++) {
            result.append(HEX_DIGITS[(buf[i] & 0xF0) >> 4]);
            result.append(HEX_DIGITS[buf[i] & 0x0F]);
        }
        return result.toString();
    }

    public static SslSocketManager getInstance() {
        if (instance == null)
            instance = new SslSocketManager();
        return instance;
    }

    private SslSocketManager() {
        int currentApiVersion = Build.VERSION.SDK_INT;

        // On API 19 no factory is kept; a new CertFingerprint is installed instead.
        if (19 != currentApiVersion) {
            socketFactory = CertFingerprint.getDefaultFactory();
        }
    }

    public void installDefaultSocketFactory() {
        HttpsURLConnection.setDefaultSSLSocketFactory(
                (socketFactory == null) ? new CertFingerprint() : socketFactory);
    }

    public void setSocketFactory(SSLSocketFactory sslSocketFactory) {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
    }

    // Decodes a string by XOR-ing its characters, from the end, alternately with two keys.
    public static String xorDecode(Object s) {
        final int len = ((String)s).length();
        final char[] d = new char[len];
        String k=(String)s;
        for (int i = len - 1; i >= 0;) {
            d[i] = (char) (k.charAt(i--) ^ 50);
            if (i < 0) break;
            d[i] = (char) (k.charAt(i--) ^ 55);
        }
        return new String(d);
    }
}
