/*
 * Returns true when any of four ZVpnService switches is on (the feature check or one of the three
 * static flags), and false only when all four are off.
 */
package com.prinevia.zdetection.utils;

import com.prinevia.zdetection.service.ZVpnService;

/**
 * Helpers for the local VPN.
 */
public class VpnUtil {

    /**
     * @return whether a feature or the user wants the local VPN on
     */
    public static boolean shouldBeRunning() {
        return ZVpnService.isVpnFeatureEnabled() || ZVpnService.WasStartedByUser
                || ZVpnService.isNetworkSinkholeEnabled || ZVpnService.isTunnelUnsecureTrafficEnabled;
    }
}
