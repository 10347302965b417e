/*
 * Handles a click in the session confirmation dialog. It pops the session owner, sets the shared
 * flag, and wakes one thread that waits on the session owner's monitor.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.DialogInterface;

/**
 * Dialog click listener that pops the session owner and wakes the waiting thread.
 */
class SessionConfirmListener implements DialogInterface.OnClickListener {
  
  final ConfirmDialogRunnable holder;
  
  SessionConfirmListener(ConfirmDialogRunnable holder) {
    this.holder = holder;
  }
  
  public void onClick(DialogInterface dialog, int item) {
    // Get the reference to the session owner.
    final Object sessionlock = ContentNavigator.sessionOwner;
    ContentNavigator.sessionOwner.popTo(true);
    // The flag is set before notify, so the woken thread finds it true once it gets the monitor
    // back.
    this.holder.flagHolder[0] = true;
    synchronized (sessionlock) {
        sessionlock.notify();
    } 
  }
}
