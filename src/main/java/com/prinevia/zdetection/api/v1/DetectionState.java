/*
 * An immutable snapshot of the three states. Every field is final, so a change builds a new
 * instance, and a callback's old and new states cannot change after they are passed.
 */
package com.prinevia.zdetection.api.v1;

import com.prinevia.zdetection.api.v1.enums.ZCloudState;
import com.prinevia.zdetection.api.v1.enums.ZEngineState;
import com.prinevia.zdetection.api.v1.enums.ZErrorState;

/**
 * The state of the cloud link, the detection engine and the last error.
 */
public class DetectionState {
    public final ZCloudState cloudState;
    public final ZEngineState engineState;
    public final ZErrorState errorState;

    public DetectionState(ZCloudState cloudState, ZEngineState engineState, ZErrorState errorState) {
        this.cloudState = cloudState;
        this.engineState = engineState;
        this.errorState = errorState;
    }
}
