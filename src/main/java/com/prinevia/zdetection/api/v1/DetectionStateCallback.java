/*
 * Receives the old and new states, which differ in engine or error state.
 */
package com.prinevia.zdetection.api.v1;

/**
 * Told each time the detection state changes.
 */
public interface DetectionStateCallback {
    void onStateChanged(DetectionState oldState, DetectionState newState);
}
