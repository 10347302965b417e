/*
 * Offers activities one set-up call; its body is empty, so calling it changes nothing and needs no
 * particular order.
 */
package com.rendato.product.primemobile.common;

import android.app.Activity;

/**
 * Per-activity set-up that an activity runs from its onCreate. The helpers MainActivity needs are
 * set by MainActivity itself and ActivityTracker, so there is nothing further to set here.
 */
public class ActivityInitializer {

    public void initialize(Activity activity) {
    }
}
