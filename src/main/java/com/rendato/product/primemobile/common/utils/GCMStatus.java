/*
 * One shared instance, made when the class loads, holds a context that setCtx stores, replacing
 * any earlier one.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

/**
 * The app's push (GCM/FCM) state, set up at start with the application context.
 */
public class GCMStatus {
    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final GCMStatus instance = new GCMStatus();
    private Context ctx;

    public static GCMStatus getInstance() {
        return instance;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }
}
