package com.prinevia.zdetection.api.v1.dangerzone;

/**
 * Receives the result of a danger zone request.
 */
public interface DangerZoneRequestListener {

    /**
     * The kinds of danger zone request.
     */
    enum DZ_REQUEST_TYPE {
        REGION
    }
}
