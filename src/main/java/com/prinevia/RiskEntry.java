/*
 * Holds one package's risk details from the server. Because the cache key is the package name, a
 * newer entry for the same package replaces the older one.
 */
package com.prinevia;

import com.prinevia.zdetection.api.v1.apprisk.AppRisk;

import java.io.Serializable;

/**
 * The risk the server gave one package, as AppRiskStore caches it and writes it to a file.
 */
public class RiskEntry extends CacheEntry implements AppRisk, Serializable {
    public final String packageName;
    /** The server's risk record for the package. */
    public final String details;

    public RiskEntry(String packageName, String details) {
        this.packageName = packageName;
        this.details = details;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getKey() {
        // Same as packageName, so the cache key and the reported package always match.
        return packageName;
    }
}
