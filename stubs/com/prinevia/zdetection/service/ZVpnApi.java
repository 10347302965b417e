package com.prinevia.zdetection.service;

import android.os.ParcelFileDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the threat SDK's traffic engine (native, not in this build): only the members
 * ZVpnService calls. It holds the tun interface, the allow lists, the mitigation flags and the
 * session's DNS availability flags; no packet is read or filtered.
 */
public class ZVpnApi {
    public final ZVpnService service;
    public final Set<String> whitelistedUrls = new CopyOnWriteArraySet<>();
    public final Set<String> allowedUrls = new CopyOnWriteArraySet<>();
    public boolean phishingEnabled;
    public ParcelFileDescriptor vpnInterface;
    public int dnsAvailableFlags;

    public ZVpnApi(ZVpnService service) {
        this.service = service;
    }

    public void onCreate() {
        ZVpnService.setIsRunning(true, this);
    }

    public void onDestroy() {
        ZVpnService.setIsRunning(false, null);
        setVpnInterface(null);
    }

    public void onRevoke() {
        stopVpn();
    }

    public void stopVpn() {
        ZVpnService.setIsRunning(false, null);
        setVpnInterface(null);
        service.stopSelf();
    }

    public synchronized void setVpnInterface(ParcelFileDescriptor fd) {
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (IOException ignored) {
            }
        }
        vpnInterface = fd;
    }

    public synchronized boolean hasVpnInterface() {
        return vpnInterface != null;
    }

    /** Keeps the new session's DNS availability flags; no DNS traffic is watched here. */
    public void resetDnsMonitor(int flags) {
        dnsAvailableFlags = flags;
    }

    /** Whether an interface of the device that is up and not loopback has an IPv4 address. */
    public boolean isIpv4Available() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            return true;
                        }
                    }
                }
            }
        } catch (SocketException e) {
        }
        return false;
    }

    public void notifyWhitelisted(String url) {
        whitelistedUrls.add(url);
    }

    public void notifyAllowedUrl(String url, boolean shouldRetry) {
        allowedUrls.add(url);
    }

    public boolean isAllowedUrl(String url) {
        return allowedUrls.contains(url) || whitelistedUrls.contains(url);
    }

    public void enableNetworkSinkhole(String threatUUID) {
        ZVpnService.isNetworkSinkholeEnabled = true;
        ZVpnService.sinkholeOriginalThreatUUID = threatUUID;
    }

    public void disableNetworkSinkhole() {
        ZVpnService.isNetworkSinkholeEnabled = false;
        ZVpnService.sinkholeOriginalThreatUUID = null;
    }

    public void enableTunnelUnsecureTraffic(String threatUUID) {
        ZVpnService.isTunnelUnsecureTrafficEnabled = true;
        ZVpnService.tunnelUnsecureTrafficOriginalThreatUUID = threatUUID;
    }

    public void disableTunnelUnsecureTraffic() {
        ZVpnService.isTunnelUnsecureTrafficEnabled = false;
        ZVpnService.tunnelUnsecureTrafficOriginalThreatUUID = null;
    }

    public void enablePhishing() {
        phishingEnabled = true;
    }

    public void disablePhishing() {
        phishingEnabled = false;
    }

    /** Nothing is cached from the settings here, so there is nothing to reload. */
    public void reloadVPNSettings(boolean forceInstallCertificate) {
    }

    /** No traffic runs through this stand-in, so a network change needs nothing. */
    public void notifyVpnWifiChangeIfRunning(boolean changed) {
    }

    public JSONObject getStats() {
        try {
            return new JSONObject().put("allowedUrls", allowedUrls.size()).put("whitelistedUrls", whitelistedUrls.size())
                    .put("phishing", phishingEnabled).put("sinkhole", ZVpnService.isNetworkSinkholeEnabled);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
