package com.prinevia;

import android.content.Context;

import com.prinevia.zdetection.api.v1.ZDetectionInfo;
import com.prinevia.zdetection.internal.ZDetectionInternal;

import java.util.List;
import java.util.Map;

import z9.Loader;

/**
 * The details that the app gave the SDK are answered here; the server, customer and download dates
 * come from the cloud, which this build has none of, so they are null. The other getters are native.
 */
public class NativeDetectionInfo implements ZDetectionInfo
{
    public Context context;
    public NativeDetectionInfo(final Context context) {
        this.context = context;
    }
    
    @Override
    public native String phishingClassifierDownloadDate();
    
    @Override
    public native String phishingDBDate();
    
    @Override
    public String whitelistCertsDate() {
        return null;
    }
    
    @Override
    public native String accessControlListDownloadDate();
    
    @Override
    public String privacyPolicyDate() {
        return null;
    }
    
    @Override
    public String threatPolicyDate() {
        return null;
    }
    
    @Override
    public native String phishingDBRevisionNumber();
    
    @Override
    public String serverName() {
        return null;
    }
    
    @Override
    public native boolean phishingClassifierEnabled();
    
    @Override
    public native float phishingThreshold();
    
    @Override
    public String mdmID() {
        return null;
    }
    
    @Override
    public String customerName() {
        return null;
    }
    
    @Override
    public String license() {
        // the key as the app gave it
        return ZDetectionInternal.licenseKey == null ? null : new String(ZDetectionInternal.licenseKey);
    }
    
    @Override
    public String deviceID() {
        return ZDetectionInternal.androidId;
    }
    
    @Override
    public String accessPointDownloadDate() {
        return null;
    }
    
    @Override
    public String z9DownloadDate() {
        return null;
    }
    
    @Override
    public native List<Map<String, Object>> localVPNCustomDNSSettings();
    
    static {
        // Runs once when the class is initialized, before any of its native methods can be called.
        Loader.l(1748406704);
    }
}
