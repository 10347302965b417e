package com.prinevia;

import android.content.Context;

import com.prinevia.zdetection.api.v1.ZDetectionInfo;

import java.util.List;
import java.util.Map;

import z9.Loader;

/**
 * Every ZDetectionInfo getter is native; on the Java side this class holds only the context field.
 */
public class NativeDetectionInfo implements ZDetectionInfo
{
    public Context context;
    private static native void $z9$Ef16a0ff9(final Object target, final Object state);
    
    private static native Object[] $z9$Bf16a0ff9(final Context context);
    
    public NativeDetectionInfo(final Context context) {
        // The state built from the context must exist before the second native call, which
        // receives it together with this object.
        final Object[] state = $z9$Bf16a0ff9(context);
        $z9$Ef16a0ff9(this, state);
    }
    
    @Override
    public native String phishingClassifierDownloadDate();
    
    @Override
    public native String phishingDBDate();
    
    @Override
    public native String whitelistCertsDate();
    
    @Override
    public native String accessControlListDownloadDate();
    
    @Override
    public native String privacyPolicyDate();
    
    @Override
    public native String threatPolicyDate();
    
    @Override
    public native String phishingDBRevisionNumber();
    
    @Override
    public native String serverName();
    
    @Override
    public native boolean phishingClassifierEnabled();
    
    @Override
    public native float phishingThreshold();
    
    @Override
    public native String mdmID();
    
    @Override
    public native String customerName();
    
    @Override
    public native String license();
    
    @Override
    public native String deviceID();
    
    @Override
    public native String accessPointDownloadDate();
    
    @Override
    public native String z9DownloadDate();
    
    @Override
    public native List<Map<String, Object>> localVPNCustomDNSSettings();
    
    static {
        // Runs once when the class is initialized, before any of its native methods can be called.
        Loader.l(1748406704);
    }
}
