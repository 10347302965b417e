/*
 * Receives the sent result for one SMS from SmsSenderService, unregisters itself so that each
 * receiver handles a single broadcast, records the outcome on the owner and wakes the waiting
 * caller.
 */
package com.rendato.product.primemobile.ui.actions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.client.android.camera.open.sc;

class SmsSentReceiver extends BroadcastReceiver {
    final SmsSenderService owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.context.unregisterReceiver(this);

        // Any result other than RESULT_OK counts as not sent; the outcome fields are written
        // before notify, so the woken caller reads them.
        if(getResultCode() != Activity.RESULT_OK) {
            owner.smsSent = false;
            owner.errorMessage = sc.cA("");
            synchronized(owner.waiters) {
                owner.waiters.notify();
            }
        } else {
            owner.smsSent = true;
            synchronized(owner.waiters) {
                owner.waiters.notify();
            }
        }
    }

    SmsSentReceiver(SmsSenderService owner) {
        this.owner = owner;
    }
}
