/*
 * Loads a native library when the class is first initialized. The three static methods declared
 * here are implemented in that library.
 */
package com.rendato.product.mobile.utils;

import com.rendato.product.primemobile.ui.component.imagecomponent.ActionNames;

public class NativeDetection {
	static {
		System.loadLibrary(ActionNames.decodeString(""));
	}

	public static native boolean isFridaDetected();

	public static native void startFrida();
	public static native int findMagiskdSocket();
}
