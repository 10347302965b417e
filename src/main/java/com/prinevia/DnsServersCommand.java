/*
 * Returns the device's DNS servers as a JSONArray for a JSON command. On API 23 and above it reads
 * the active network's link properties and lists each server's host address as a string. If that
 * path cannot be followed, it falls back to the Wi-Fi DHCP info.
 */
package com.prinevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONArray;

public class DnsServersCommand implements JsonCommand {

    public final NetworkContextHolder holder;

    public DnsServersCommand(NetworkContextHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object execute(JSONArray args) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) this.holder.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                Network activeNetwork = cm.getActiveNetwork();
                // A null ConnectivityManager, no active network or no link properties drops
                // through to the Wi-Fi fallback instead of returning early.
                if (activeNetwork != null) {
                    LinkProperties lp = cm.getLinkProperties(activeNetwork);
                    if (lp != null) {
                        List<InetAddress> dnsServers = lp.getDnsServers();
                        JSONArray value = new JSONArray();
                        for (InetAddress server : dnsServers) {
                            value.put(server.getHostAddress());
                        }
                        return value;
                    }
                }
            }
        }

        WifiManager wm = (WifiManager) this.holder.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            JSONArray v = new JSONArray();
            // dns1 and dns2 are DHCP ints, not address strings, so this path's array holds two
            // numbers rather than text like the first path.
            v.put(wm.getDhcpInfo().dns1);
            v.put(wm.getDhcpInfo().dns2);
            return v;
        }
        return new JSONArray();
    }
}
