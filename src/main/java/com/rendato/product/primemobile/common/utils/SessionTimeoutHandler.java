/*
 * Session-timeout listener that shows a cancel-only message with a localized string and attaches
 * SessionTimeoutCancelListener, so cancelling the message starts the logout. It keeps the
 * SessionTimeOut so that listener can reset the dialog-showing flag.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.common.ASessionTimeoutListener;
import com.rendato.product.primemobile.common.Local;

class SessionTimeoutHandler implements ASessionTimeoutListener {
    final SessionTimeOut timeOut;

    SessionTimeoutHandler(SessionTimeOut timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public void run(final Context context) {
        Utils.showMessageCancleOnly(context, Local.getString(RowStyleUtils.xorDecode("")), new SessionTimeoutCancelListener(this, context));
    }
}
