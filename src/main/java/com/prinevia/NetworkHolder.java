package com.prinevia;

import android.net.Network;

import com.prinevia.zdetection.apisecurity.PinnedCertStore;

import javax.net.ssl.SSLContext;

/**
 * What the HTTP commands connect through.
 */
public class NetworkHolder {
    /** The Wi-Fi network while one is available; AndroidEvents keeps it. */
    public static volatile Network wifiNetwork;
    /** The SDK's TLS context, for requests that ask for it. */
    public static SSLContext sslContext = PinnedCertStore.getInstance().getContext();
}
