/*
 * Base screen that applies a stored locale before creation and on every configuration change, and
 * shows alert dialogs with only an OK button. Its static helpers work on the shared
 * TokenConfigStore singleton. They count PIN failures against a maximum, reset or delete stored
 * state, and track inactivity through a last-active timestamp. isSessionExpired checks the time
 * elapsed since that timestamp against the session timeout. It then either resets the store or
 * refreshes the timestamp, so each successful check extends the session.
 */
package com.rendato.product.mobile.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.rendato.product.mobile.utils.AppSettingsUtils;
import com.rendato.product.mobile.utils.KeyManager;
import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.fingerprint.PauseGate;
import com.rendato.product.primemobile.common.utils.DeviceInfo;
import com.rendato.product.primemobile.ui.view.StandardScreen;

import java.util.Locale;

public abstract class BaseActivity extends StandardScreen implements View.OnClickListener {

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		applyLocale(this);
	}

	protected static void logThrowable(String message, Throwable t) {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The locale is applied before super.onCreate so that anything created during creation
		// already uses the updated resource configuration.
		applyLocale(this);
		super.onCreate(bundle);
	}

	@Override
	public void onClick(View view) {
	}

	public static void logInfo(String message) {
	}

	protected static void logException(String message, Throwable t) {
	}

	protected void showAlert(int message, DialogInterface.OnClickListener listener, String... details) {
		// The message resource is resolved and its indexed placeholders are filled from details.
		// When listener is null, a NoOpClickListener is used, so OK simply closes the dialog.
		new AlertDialog.Builder(this).
				setMessage(AppSettingsUtils.replaceIndexedPlaceholders(getString(message), details)).
				setPositiveButton(R.string.btn_ok, listener != null ? listener : new NoOpClickListener(this)).show();
	}

	protected static void logMessage(String message) {
	}

	/**
	 * Increments the stored launch counter and reports whether it is still below the limit.
	 */
	public static boolean countLaunch(Context context) {
		// The failure count is read from the store plus one and saved in two places: in memory
		// and, encrypted with KeyManager.cipherKey, in private preferences. For example, with 2
		// stored failures and a maximum of 3, the new count 3 is saved and 3 < 3 returns false, so
		// the call that reaches the maximum already reports the limit.
		int count = TokenConfigStore.getInstance().getPinFailures() + 1;
		TokenConfigStore.getInstance().setPinFailures(count);
		final SharedPreferences.Editor editor = context.getSharedPreferences(PauseGate.deobfuscate(""), MODE_PRIVATE).edit();
		editor.putString(DeviceInfo.decodeString(""), SecureActivation.encryptText(String.valueOf(count), KeyManager.cipherKey));
		// commit writes synchronously, so the new count is persisted before the result is
		// returned.
		editor.commit();

		logInfo(PauseGate.deobfuscate("") + count);
		logInfo(DeviceInfo.decodeString("") + TokenConfigStore.getInstance().getMaxPinTries());

		return count < TokenConfigStore.getInstance().getMaxPinTries();
	}

	public static void applyLocale(Activity activity) {
		final SharedPreferences sharedPref = activity.getSharedPreferences(DeviceInfo.decodeString(""), MODE_PRIVATE);
		final String systemLocale = Locale.getDefault().toString();
		final String userLocale = sharedPref.getString(PauseGate.deobfuscate(""), systemLocale);
		// If no locale is stored, the lookup defaults to the system locale and nothing changes.
		// The configuration is updated only when the stored value differs.
		if (!systemLocale.equals(userLocale)) {
			Configuration newConfig = new Configuration(activity.getResources().getConfiguration());
			Locale locale = new Locale(userLocale);
			// Setting the default too makes later Locale.getDefault calls match the stored value,
			// so repeated calls skip the update.
			Locale.setDefault(locale);
			newConfig.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(newConfig, activity.getBaseContext().getResources().getDisplayMetrics());
		}
	}

	public static void clearStoredData(Context context) {
		context.deleteFile(PauseGate.deobfuscate(""));
		context.deleteFile(DeviceInfo.decodeString(""));
		context.deleteFile(PauseGate.deobfuscate(""));
		context.deleteFile(DeviceInfo.decodeString(""));
		context.deleteFile(PauseGate.deobfuscate(""));
		context.deleteFile(DeviceInfo.decodeString(""));
		context.deleteFile(PauseGate.deobfuscate(""));
		context.deleteFile(DeviceInfo.decodeString(""));
		// After the files are deleted, resetState with clearAll true zeroes the in-memory failure
		// count and removes both preference entries.
		resetState(context, true);
	}

	public static void resetState(Context context, boolean clearAll) {
		TokenConfigStore.getInstance().setPinFailures(0);
		SharedPreferences.Editor editor = context.getSharedPreferences(DeviceInfo.decodeString(""), MODE_PRIVATE).edit();
		// With clearAll false, only one entry is overwritten with an encrypted value and the other
		// is kept.
		if (clearAll) {
			editor.remove(PauseGate.deobfuscate(""));
			editor.remove(DeviceInfo.decodeString(""));
		} else {
			editor.putString(PauseGate.deobfuscate(""), SecureActivation.encryptText(DeviceInfo.decodeString(""), KeyManager.cipherKey));
		}
		editor.commit();
	}

	public static void touchLastActive() {
		TokenConfigStore.getInstance().setTimestamp(System.currentTimeMillis());
	}

	protected void showMessage(int message, String... details) {
		showAlert(message, null, details);
	}

	public static boolean isSessionExpired() {
		final long now = System.currentTimeMillis();
		final long expires = TokenConfigStore.getInstance().getTimestamp();
		// For example, with a 300000 ms timeout and 400000 ms since last activity, 400000 >
		// 300000, so the session is expired and the store is reset. An elapsed time exactly equal
		// to the timeout still counts as active.
		final boolean result = (now - expires) > TokenConfigStore.getInstance().getSessionTimeout();
		if (result) {
			logInfo(PauseGate.deobfuscate(""));
			TokenConfigStore.getInstance().reset();
		} else {
			touchLastActive();
		}
		return result;
	}
}
