/*
 * Receives the names of the permissions found missing.
 */
package com.prinevia.zdetection.api.v1;

/**
 * Told which permissions detection needs and the app has not been granted.
 */
public interface PermissionRequiredCallback {
    void onPermissionsRequired(String... requiredPermissions);
}
