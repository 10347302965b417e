package com.rendato.product.primemobile.ui.actions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.client.android.camera.open.sc;

class ActivityResultReceiver extends BroadcastReceiver {
    final SmsSenderService owner;

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        owner.context.unregisterReceiver(this);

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

    ActivityResultReceiver(SmsSenderService owner) {
        this.owner = owner;
    }
}
