package com.prinevia;

import android.content.Context;

import org.json.JSONObject;

import loader.Loader;

/**
 * InfoProvider whose two methods are both implemented natively.
 */
public class NativeInfoProvider implements InfoProvider {
	// prepares the native methods of this class
	static {
		Loader.load(-1414002942);
	}

	@Override
	public native String a();
	@Override
	public native JSONObject a(Context context, JSONObject data);
}
