/*
 * Reads the local VPN's DNS server lists from private preferences. The three getters only build
 * the key and share one parser.
 */
package com.prinevia.zdetection.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local VPN's DNS settings, as comma-separated lists in the preferences "zvpn_settings": per
 * Wi-Fi SSID ("dns_wifi_" + SSID), per SIM operator ("dns_sim_" + MCC/MNC) and the defaults
 * ("dns_defaults").
 */
public class ZVpnSettings {
    public final SharedPreferences preferences;

    public ZVpnSettings(Context context) {
        preferences = context.getSharedPreferences("zvpn_settings", Context.MODE_PRIVATE);
    }

    public List<String> getLocalVpnDnsWiFi(String ssid) {
        // The SSID goes into the key as it is, so a null SSID looks up the key "dns_wifi_null".
        return getList("dns_wifi_" + ssid);
    }

    public List<String> getLocalVpnDnsSim(String simOperator) {
        return getList("dns_sim_" + simOperator);
    }

    public List<String> getLocalVpnDefaults() {
        return getList("dns_defaults");
    }

    private List<String> getList(String key) {
        // A missing key reads as "", which gives a new, empty, mutable list.
        String value = preferences.getString(key, "");
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : Arrays.asList(value.trim().split("\\s*,\\s*"));
    }
}
