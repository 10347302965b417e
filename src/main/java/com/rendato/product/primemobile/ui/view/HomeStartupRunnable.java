/*
 * Runs the startup work for HomeScreen. It loads the theme config, and on devices older than
 * Honeycomb it lists asset files once, guarded by a stored boolean flag. When BooleanPrefStore is
 * enabled, it queues a RemoteSyncRunnable in the background. Finally it posts HomeRefreshRunnable
 * to show the content.
 */
package com.rendato.product.primemobile.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.common.fingerprint2.FingerprintHelper;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.BooleanPrefStore;

class HomeStartupRunnable implements Runnable {
	final HomeScreen screen;
	
	HomeStartupRunnable(HomeScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		ThemeStyles.loadConfigSafely(screen);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			SharedPreferences preferences = screen.getSharedPreferences(FingerprintHelper.xorDecode(""), Context.MODE_PRIVATE);
			if (AlertException.decodeString("").equals(FingerprintHelper.xorDecode(""))) {

				// The flag defaults to true, so the listing runs on the first start; writing false
				// afterwards makes later starts skip it.
				if (preferences.getBoolean(AlertException.decodeString(""), true)) {

					Utils.listAssetFiles(screen, FingerprintHelper.xorDecode(""));
					Utils.listAssetFiles(screen, AlertException.decodeString(""));
					Utils.listAssetFiles(screen, FingerprintHelper.xorDecode(""));

					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean(AlertException.decodeString(""), false);
					// commit writes synchronously, so the flag is stored before startup continues.
					editor.commit();
				}
			}
		}
		BooleanPrefStore syncStore = BooleanPrefStore.getInstance(screen);
		if (syncStore.isEnabled()) {
			// The shared refreshAfterDownload flag is cleared before the sync is queued.
			// RemoteSyncRunnable then disables the store, so later startups skip the sync.
			Utils.refreshAfterDownload = false;
			Utils.invokeAsync(screen, new RemoteSyncRunnable(this, syncStore), true);
		}
		// Content is shown without waiting for the background sync to finish.
		Utils.runOnUIThread(new HomeRefreshRunnable(this));
	}
}
