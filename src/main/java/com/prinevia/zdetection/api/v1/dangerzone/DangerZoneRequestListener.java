/*
 * A request ends either in onResult with its points or in onError with the exception, and both
 * calls name the request type, which so far can only be REGION.
 */
package com.prinevia.zdetection.api.v1.dangerzone;

import java.util.List;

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

    void onResult(DZ_REQUEST_TYPE requestType, List<DangerZonePoint> points);

    void onError(DZ_REQUEST_TYPE requestType, Exception e);
}
