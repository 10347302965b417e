/*
 * Lets the Wi-Fi commands scan and join networks through the given Context. getScanResults either
 * returns the last scan or starts a new one. For a new scan it registers a receiver that fills a
 * list and opens a ConditionVariable, then waits for it. connectNetwork finds a configured network
 * by SSID and enables it.
 */
package com.prinevia;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of the Wi-Fi commands: scan results and joining a configured network.
 */
public class WifiCommandHelper extends JsonArgReader {
    public WifiCommandHelper(Context context) {
        super(context);
    }

    /**
     * With startScan, a scan is started and its results are awaited for up to 10 s (an empty list
     * when none come); otherwise the last results are returned. Must not run on the main thread,
     * which delivers the scan broadcast.
     */
    public List<ScanResult> getScanResults(boolean startScan) {
        WifiHolder holder = new WifiHolder(context);
        if (!startScan) {
            return holder.wifiManager.getScanResults();
        }
        // Filled by WifiScanReceiver when the scan broadcast arrives; it stays empty if the wait
        // times out.
        List<ScanResult> results = new ArrayList<>();
        ConditionVariable latch = new ConditionVariable();
        WifiScanReceiver receiver = new WifiScanReceiver(holder, results, latch);
        // Registered before startScan, so a broadcast that arrives at once is not missed.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        try {
            holder.wifiManager.startScan();
            // Returns once the receiver opens the latch or 10 000 ms pass, whichever comes first.
            latch.block(10000);
        } finally {
            // Runs even if startScan throws, so the receiver is never left registered.
            context.unregisterReceiver(receiver);
        }
        return results;
    }

    /**
     * Connects to the configured network with this SSID; false when there is none.
     */
    public static boolean connectNetwork(WifiCommandHelper helper, String ssid) {
        WifiManager wifiManager = new WifiHolder(helper.context).wifiManager;
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            // Configured SSIDs are stored in quotes, so "Home" is compared as "\"Home\"".
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                // The true argument asks the system to disable the other configured networks.
                return wifiManager.enableNetwork(config.networkId, true);
            }
        }
        return false;
    }
}
