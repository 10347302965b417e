/*
 * Only two states; there is no value for starting up or shutting down.
 */
package com.prinevia.zdetection.api.v1.enums;

/**
 * Whether threat detection runs: RUNNING between a detect call and stopDetecting.
 */
public enum ZEngineState {
    STOPPED,
    RUNNING
}
