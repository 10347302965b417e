package com.prinevia.zdetection.api.v1.apprisk;

/**
 * The risk of one installed app.
 */
public interface AppRisk {
    String getPackageName();
}
