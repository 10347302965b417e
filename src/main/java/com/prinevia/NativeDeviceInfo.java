/*
 * Info provider whose two methods are both native, with Loader.l called once when the class
 * initializes.
 */
package com.prinevia;

import android.content.Context;

import org.json.JSONObject;

import z9.Loader;

public class NativeDeviceInfo implements InfoProvider {
    static {
        Loader.l(2104299554);
    }

    @Override
    public native String a();

    @Override
    public native JSONObject a(Context ctx, JSONObject o);
}
