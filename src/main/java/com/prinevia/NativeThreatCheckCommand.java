/*
 * Abstract InfoProvider whose methods are all native, one of them taking a Context and a Threat
 * and returning a boolean. Loader.l runs first, at class initialization.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zdetection.db.model.Threat;

import org.json.JSONObject;

import z9.Loader;

public abstract class NativeThreatCheckCommand implements InfoProvider
{
    public final native boolean a(final Context context, final Threat threat);
    
    @Override
    public native JSONObject a(final Context context, final JSONObject params);
    
    @Override
    public native String a();
    
    static {
        Loader.l(840806157);
    }
}
