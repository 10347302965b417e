/*
 * The assessed app is identified only by its package name.
 */
package com.prinevia.zdetection.api.v1.apprisk;

/**
 * The risk assessment of an installed app.
 */
public interface AppRisk {
    String getPackageName();
}
