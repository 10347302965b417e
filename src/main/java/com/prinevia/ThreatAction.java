/*
 * Base class for an action tied to one ThreatType. Subclasses report which type they handle and
 * fill an OSForensics record with forensic data read through the given Context.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zips.zcloud.ZipsZcloud;

import z9.Loader;

public abstract class ThreatAction {

    static {
        Loader.l(1788369587);
    }

    public native void a(Context context, ZipsZcloud.zEventThreatDetected.OSForensics osforensics);

    public abstract void collectForensics(Context context, ZipsZcloud.zEventThreatDetected.OSForensics osforensics);

    public abstract ThreatType getThreatType();
}
