/*
 * A CommandHandler whose two methods are both native, made ready by the static Loader call when
 * the class initializes.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zcloud.common.Zcloud;

import loader.Loader;

public class NativeCommandHandler4 implements CommandHandler {
	// prepares the native methods of this class
	static {
		Loader.load(489689486);
	}

	@Override
	public native void a(Context context, Zcloud.zGeneralCommand command, String data);
	@Override
	public native Zcloud.generic_command_names forCommand();
}
