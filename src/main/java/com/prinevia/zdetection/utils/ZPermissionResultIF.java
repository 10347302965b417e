/*
 * Callback contract for ZPermissionChecker: the checker first asks for the justification Intent,
 * then makes one call with the granted, denied and don't-ask lists, and the don't-ask list it
 * passes is always empty.
 */
package com.prinevia.zdetection.utils;

import android.content.Intent;

import java.util.List;

/**
 * Receives the result of a ZPermissionChecker check.
 */
public interface ZPermissionResultIF {

    /**
     * @return the screen that explains the request and asks for the permissions, or null for the
     * system's own request
     */
    Intent getJustificationIntent();

    void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied, List<String> permissionsDontAsk);
}
