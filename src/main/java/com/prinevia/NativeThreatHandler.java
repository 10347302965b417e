/*
 * A ThreatAction whose forensics collection and threat type are both native methods, made ready by
 * the static Loader call when the class initializes.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zips.zcloud.ZipsZcloud;

import loader.Loader;

public class NativeThreatHandler extends ThreatAction {
	// prepares the native methods of this class
	static {
		Loader.load(-1446924538);
	}

	@Override
	public native void collectForensics(Context context, ZipsZcloud.zEventThreatDetected.OSForensics report);
	@Override
	public native ThreatType getThreatType();
}
