package com.prinevia.zdetection.api.v1.enums;

/**
 * The detection error, NONE while detection works.
 */
public enum ZErrorState {
    NONE
}
