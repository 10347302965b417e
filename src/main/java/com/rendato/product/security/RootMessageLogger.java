/*
 * Produces the root-detection message shown to the user and records it through the application's
 * crash-reporting handler. The constructor fixes the context and reads showErrorCode.
 * getRootCheckResult then calls logRootMessage, but only when RegionConfig enables the root check.
 * logRootMessage asks RootDetector, builds the message from a string resource localized by
 * getLocalizedResources, and logs the message before returning it.
 */
package com.rendato.product.security;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.rendato.product.mobile.utils.RootDetector;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.BooleanPrefStore;
import com.rendato.product.primemobile.ui.view.PrimeMobileApplication;
import com.google.zxing.client.android.history.hc;

import java.util.Locale;

public class RootMessageLogger {
	private Context context;
	/**
	 * Public and read on every logRootMessage call, so changing it after construction changes
	 * whether RootDetector.errorMsg prefixes the message.
	 */
	public boolean showErrorCode;

	private String logRootMessage(Context context) {
		String errorMsg;

		if(RootDetector.checkRootStatus(context)){
			if(showErrorCode)
				errorMsg = RootDetector.errorMsg +
						hc.Ab("") +
						getLocalizedResources().getString(R.string.msg_root);
			else
				errorMsg = getLocalizedResources().getString(R.string.msg_root);
			PrimeMobileApplication.getInstance()
					.getCrashlyticsHandler()
					.log(1, BooleanPrefStore.decodeString(""), errorMsg);
			return errorMsg;
		}
		return hc.Ab("");
	}

	private Resources getLocalizedResources(){
		// Taken from the system configuration rather than the app context, so an in-app locale
		// override does not affect the choice below.
		String language = Resources.getSystem().getConfiguration().locale.getLanguage();
		Locale locale;
		if(language.equalsIgnoreCase(BooleanPrefStore.decodeString(""))||language.equalsIgnoreCase(hc.Ab(""))){
			locale = new Locale(language);
		}
		else{
			locale = new Locale(BooleanPrefStore.decodeString(""));
		}
		Configuration configuration = context.getResources().getConfiguration();
		Configuration conf = new Configuration(configuration);
		conf.setLocale(locale);
		Context localizedContext = context.createConfigurationContext(conf);
		return localizedContext.getResources();
	}

	public RootMessageLogger(Context context){
		this.context = context;
		try {
			// Any failure, such as a missing resource, falls back to true so the error code is
			// shown.
			showErrorCode = context.getResources().getBoolean(R.bool.showErrorCodeSecurityCheck);
		} catch (Exception e) {
			e.printStackTrace();
			showErrorCode = true;
		}
	}

	public String getRootCheckResult(){
		String rootCheckResult = BooleanPrefStore.decodeString("");
		if(RegionConfig.getInstance().isRootCheckEnabled()) {
			// The assignment inside the condition stores the logged message; when the check is
			// disabled, the initial decodeString value is returned instead.
			if (!hc.Ab("")
					.equals(rootCheckResult = logRootMessage(context))) {
				return rootCheckResult;
			}
		}

		return rootCheckResult;

	}

	// Decodes a string by XOR-ing its characters, from the end, alternately with two keys.
	public static String xorDecode(Object s) {
		final int len = ((String)s).length();
		final char[] d = new char[len];
		String k=(String)s;
		for (int i = len - 1; i >= 0;) {
			d[i] = (char) (k.charAt(i--) ^ 75);
			if (i < 0) break;
			d[i] = (char) (k.charAt(i--) ^ 113);
		}
		return new String(d);
	}
}
