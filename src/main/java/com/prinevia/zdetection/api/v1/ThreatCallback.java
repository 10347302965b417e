/*
 * Gets each reported threat with the URI of its provider row.
 */
package com.prinevia.zdetection.api.v1;

import android.net.Uri;

/**
 * Receives each threat a detection reports, with the provider URI of its row.
 */
public interface ThreatCallback {
    void onThreat(Uri contentUri, Threat threat);
}
