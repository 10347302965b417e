/*
 * Implements InfoProvider with both overloads of a() in native code, one of them taking a Context
 * and a JSONObject.
 */
package com.prinevia;

import android.content.Context;

import org.json.JSONObject;

import z9.Loader;

public class NativeCommandHandler2 implements InfoProvider {
    static {
        Loader.l(1013337239);
    }

    @Override
    public native String a();

    @Override
    public native JSONObject a(Context context, JSONObject json);
}
