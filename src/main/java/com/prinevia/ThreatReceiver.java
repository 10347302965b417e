/*
 * A broadcast receiver whose onReceive is implemented natively. It holds an executor and an
 * attempt counter as shared state for that handling.
 */
package com.prinevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.ExecutorService;

import z9.Loader;

public class ThreatReceiver extends BroadcastReceiver {

    public ExecutorService executor;

    public int attempts;

    static {
        Loader.l(1719706293);
    }

    /**
     * Android creates manifest-declared receivers through the public no-argument constructor. This
     * constructor fetches the initial state natively, and the private constructor applies it after
     * super().
     */
    public ThreatReceiver() {
        this($z9$Bbc055064());
    }

    private ThreatReceiver(Object[] state) {
        super();
        $z9$Ebc055064(this, state);
    }

    @Override
    public native void onReceive(Context context, Intent intent);

    public native void a(Context context, List<String> data);

    private static native Object[] $z9$Bbc055064();

    private static native void $z9$Ebc055064(Object instance, Object state);
}
