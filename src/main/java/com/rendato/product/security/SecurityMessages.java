/*
 * Runs the device-integrity checks in a fixed order (emulator, root or tampered ROM, debugger, APK
 * signature, su output) and returns the message of the first check that fires. RegionConfig flags
 * gate the first four checks; the su-output check always runs. Each helper returns either a
 * message, prefixed by its detector's error code when showErrorCode is set, or a decoder value.
 * getSecurityMessage compares that result against a decoder value to decide whether to move on to
 * the next check. Message text comes from string resources loaded through getLocalizedResources.
 */
package com.rendato.product.security;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.rendato.product.mobile.utils.RootArtifactDetector;
import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.ui.text.StringDecoder;
import com.google.zxing.client.android.result.ResultHandlerFactory;

import java.util.Locale;

public class SecurityMessages {
	private Context context;
	public boolean showErrorCode;
	/**
	 * Prefixes SecureActivation.integrityState and a separator only when showErrorCode is set; the
	 * same integrityState field is also used by the debug and signature messages.
	 */
	private String getEmulatorMessage() {
		String errorMsg = "";
		if(SecureActivation.isEmulatorFlagged(context)){
			if(showErrorCode) {
				errorMsg = errorMsg +
						SecureActivation.integrityState +
						ResultHandlerFactory.ib("");
			}
			return errorMsg +
					getLocalizedResources().getString(R.string.msg_emulator);
		}
		return StringDecoder.decode("");
	}

	private String getHookMessage() {
		String errorMsg = "";
		// Unlike the other helpers, this check takes no context, and its message body comes from
		// ResultHandlerFactory.ib rather than a localized string resource.
		if(RootArtifactDetector.checkSuOutput()){
			if(showErrorCode){
				errorMsg = errorMsg +
						RootArtifactDetector.errorMsg +
						StringDecoder.decode("");
			}
			return errorMsg +
					ResultHandlerFactory.ib("");
		}
		return StringDecoder.decode("");
	}

	public String getSecurityMessage() {
		StringDecoder.decode("");
		String securityCheckResult;
		// Order decides which message wins: once a check returns something other than the compared
		// value, the later checks are not run.
		if(RegionConfig.getInstance().isEmulatorCheckEnabled()) {
			if (!ResultHandlerFactory.ib("")
					.equals(securityCheckResult = getEmulatorMessage())) {
				return securityCheckResult;
			}
		}
		if(RegionConfig.getInstance().isRootCheckEnabled()) {
			if (!StringDecoder.decode("")
					.equals(securityCheckResult = getRootMessage(context))) {
				return securityCheckResult;
			}
		}
		if(RegionConfig.getInstance().isDebuggerCheckEnabled())
		{
			if(!ResultHandlerFactory.ib("")
					.equals(securityCheckResult = getDebugMessage())){
				return securityCheckResult;
			}
		}
		if(RegionConfig.getInstance().isSignatureCheckEnabled())
		{
			if(!StringDecoder.decode("")
					.equals(securityCheckResult = getValidApkMessage())){
				return securityCheckResult;
			}
		}

		// Not gated by RegionConfig; both branches return getHookMessage's result, so that result
		// is what callers get when no earlier check fired.
		if(!ResultHandlerFactory.ib("")
				.equals(securityCheckResult = getHookMessage())){
			return securityCheckResult;
		}
		return securityCheckResult;


	}

	private String getValidApkMessage(){
		String errorMsg = "";
		if(SecureActivation.checkSignatureFlag(context))
		{
			if(showErrorCode) {
				errorMsg = errorMsg +
						SecureActivation.integrityState +
						ResultHandlerFactory.ib("");
			}
			return errorMsg +
					getLocalizedResources().getString(R.string.msg_valid_apk);
		}
		return StringDecoder.decode("");
	}

	private String getRootMessage(Context context){
		String errorMsg;

		// Root takes precedence: when the device is rooted, isRomTampered is never called and the
		// ROM message cannot appear.
		if(RootArtifactDetector.isDeviceRooted(context)){
			if(showErrorCode)
				return RootArtifactDetector.errorMsg +
						ResultHandlerFactory.ib("")+
						getLocalizedResources().getString(R.string.msg_root);
			else
				return getLocalizedResources().getString(R.string.msg_root);
		}
		// Reached only on a non-rooted device; its error code is errorROM rather than errorMsg.
		if(RootArtifactDetector.isRomTampered()) {
			errorMsg = "";
			if(showErrorCode) {
				errorMsg = errorMsg +
						RootArtifactDetector.errorROM +
						StringDecoder.decode("");
			}
			return errorMsg +
					getLocalizedResources().getString(R.string.msg_rom);
		}

		return ResultHandlerFactory.ib("");
	}

	private String getDebugMessage(){
		String errorMsg = "";
		if(SecureActivation.isDebugging(context)){
			if(showErrorCode) {
				errorMsg = errorMsg +
						SecureActivation.integrityState +
						ResultHandlerFactory.ib("");
			}
			return errorMsg +
					getLocalizedResources().getString(R.string.msg_debug);
		}
		return StringDecoder.decode("");
	}

	public SecurityMessages(Context context){
		this.context = context;
		try {
			// Same fallback as the root logger: any failure reading the flag leaves showErrorCode
			// true.
			showErrorCode = context.getResources().getBoolean(R.bool.showErrorCodeSecurityCheck);
		} catch (Exception e) {
			e.printStackTrace();
			showErrorCode = true;
		}
	}

	public Resources getLocalizedResources(){
		String language = Resources.getSystem().getConfiguration().locale.getLanguage();
		Locale locale;
		// The system language is kept only when it matches one of the two decoder values; any
		// other language is replaced by the first one.
		if(language.equalsIgnoreCase(ResultHandlerFactory.ib(""))||language.equalsIgnoreCase(StringDecoder.decode(""))){
			locale = new Locale(language);
		}
		else{
			locale = new Locale(ResultHandlerFactory.ib(""));
		}
		Configuration configuration = context.getResources().getConfiguration();
		Configuration conf = new Configuration(configuration);
		conf.setLocale(locale);
		Context localizedContext = context.createConfigurationContext(conf);
		return localizedContext.getResources();
	}

	// Decodes a string by XOR-ing its characters, from the end, alternately with two keys.
	public static String xorDecode(Object s) {
		final int len = ((String)s).length();
		final char[] d = new char[len];
		String k=((String)s);
		for (int i = len - 1; i >= 0;) {
			d[i] = (char) (k.charAt(i--) ^ 26);
			if (i < 0) break;
			d[i] = (char) (k.charAt(i--) ^ 70);
		}
		return new String(d);
	}
}
