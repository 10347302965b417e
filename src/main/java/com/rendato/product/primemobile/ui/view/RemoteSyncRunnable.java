/*
 * Background job queued by HomeStartupRunnable. It turns off the BooleanPrefStore flag and sends
 * one request through Utils.invokeRemoteSynch with a one-field JSON body.
 */
package com.rendato.product.primemobile.ui.view;

import com.rendato.product.primemobile.common.fingerprint.FingerprintException;
import com.rendato.product.primemobile.common.fingerprint2.FingerprintHelper;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.BooleanPrefStore;

import org.json.custom.JSONObject;

class RemoteSyncRunnable implements Runnable {
	final HomeStartupRunnable home;
	final BooleanPrefStore syncManager;
	
	RemoteSyncRunnable(HomeStartupRunnable home, BooleanPrefStore syncManager) {
		this.home = home;
		this.syncManager = syncManager;
	}
	
	@Override
	public void run() {
		try {
			// The flag is cleared before the request is sent. Even if the request fails,
			// HomeStartupRunnable will not start the sync again unless the flag is set back to
			// true.
			syncManager.setEnabled(false);
			JSONObject request = new JSONObject();
			// The body carries a single integer field with the value 5.
			request.put(FingerprintHelper.xorDecode(""), 5);
			Utils.invokeRemoteSynch(home.screen, FingerprintException.deobfuscate(""), request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
