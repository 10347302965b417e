/*
 * Timer task that only sets the timedOut flag on its SessionTimeOut when it fires; code elsewhere
 * that reads the flag decides what the timeout does.
 */
package com.rendato.product.primemobile.common.utils;

import java.util.TimerTask;

class SessionTimeoutTask
extends TimerTask {
    final SessionTimeOut sessionTimeOut;

    SessionTimeoutTask(SessionTimeOut sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    @Override
    public void run() {
        this.sessionTimeOut.timedOut = true;
    }
}
