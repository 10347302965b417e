/*
 * InfoProvider whose two methods are both native. The static block runs Loader.l at class
 * initialization, before either method can be called.
 */
package com.prinevia;

import android.content.Context;

import org.json.JSONObject;

import z9.Loader;

public class NativeCommandHandler3 implements InfoProvider {
    @Override
    public native String a();
    
    @Override
    public native JSONObject a(final Context context, final JSONObject params);
    
    static {
        Loader.l(-211688186);
    }
}
