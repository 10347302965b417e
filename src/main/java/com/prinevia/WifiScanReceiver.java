/*
 * A broadcast receiver that copies Wi-Fi scan results into a shared list and opens a latch so a
 * waiting thread can continue.
 */
package com.prinevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;

import java.util.List;

public class WifiScanReceiver extends BroadcastReceiver {

	public final WifiHolder wifiHolder;
	public final List results;
	public final ConditionVariable latch;

	public WifiScanReceiver(WifiHolder wifiHolder, List results, ConditionVariable latch){
		this.wifiHolder = wifiHolder;
		this.results = results;
		this.latch = latch;
	}

	@Override
	public void onReceive(final Context c, final Intent intent) {

		try {
			// A null or empty result list leaves the latch closed, so the waiter keeps blocking
			// until a later broadcast brings results.
			if (wifiHolder.wifiManager.getScanResults() != null && wifiHolder.wifiManager.getScanResults().size() > 0){
				results.addAll(wifiHolder.wifiManager.getScanResults());
				latch.open();
			}
		}catch (Exception e){
			// On failure the latch still opens, so the waiter resumes with whatever the list
			// already holds.
			latch.open();
		}
	}
}
