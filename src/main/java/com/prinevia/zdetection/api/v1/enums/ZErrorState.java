/*
 * Only two values, so any other kind of detection failure has no state of its own here.
 */
package com.prinevia.zdetection.api.v1.enums;

/**
 * The detection error, NONE while detection works; LICENSE_REFUSED when the engine refused the
 * licence key and detection did not start.
 */
public enum ZErrorState {
    NONE,
    LICENSE_REFUSED
}
