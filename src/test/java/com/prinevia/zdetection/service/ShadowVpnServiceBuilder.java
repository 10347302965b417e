/*
 * Because established is static, it holds whatever the last established builder had, across
 * builder instances and across tests; tests clear it when they need to see a new session being
 * built.
 */
package com.prinevia.zdetection.service;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The system's VpnService.Builder for tests: the JVM lacks the address parser it uses. It keeps the
 * DNS servers, and establish hands them to established as the system would take the session, and
 * returns an interface (one end of a pipe).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /**
     * Stays null until some builder calls establish. Each call replaces it with that builder's own
     * list object, not a copy.
     */
    public static List<String> established;

    @RealObject
    private VpnService.Builder builder;
    /**
     * Kept per builder instance, in the order addDnsServer was called.
     */
    private final List<String> dnsServers = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // Addresses and routes are accepted and dropped. Returning the real builder keeps chained
        // builder calls working.
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        established = dnsServers;
        // createPipe gives two descriptors; only the first is returned, so the caller gets a real
        // file descriptor to hold as its interface.
        return ParcelFileDescriptor.createPipe()[0];
    }
}
