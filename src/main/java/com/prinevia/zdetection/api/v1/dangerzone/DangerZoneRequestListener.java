package com.prinevia.zdetection.api.v1.dangerzone;

import java.util.List;

/**
 * Receives the points of a danger zone request, or the error that ended it.
 */
public interface DangerZoneRequestListener {
    enum DZ_REQUEST_TYPE {
        REGION
    }

    void onResult(DZ_REQUEST_TYPE requestType, List<DangerZonePoint> points);

    void onError(DZ_REQUEST_TYPE requestType, Exception e);
}
