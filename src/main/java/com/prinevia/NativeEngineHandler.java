/*
 * An InfoProvider whose methods, plus one extra method taking an engine state, are all native and
 * made ready by the static Loader call when the class initializes.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zdetection.api.v1.enums.ZEngineState;

import org.json.JSONObject;

import loader.Loader;

public class NativeEngineHandler implements InfoProvider {
	// prepares the native methods of this class
	static {
		Loader.load(-1554970970);
	}

	public final native void a(ZEngineState state);
	@Override
	public native JSONObject a(Context context, JSONObject options);
	@Override
	public native String a();
}
