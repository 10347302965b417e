/*
 * Blocks the thread that runs it until LocationTracker reports a location or 60 seconds pass, then
 * writes the outcome into a shared one-slot array. It waits on LocationTracker.waitLock and stores
 * the waiting thread in that array's first slot so other code can find it; the wait ends early
 * only when the lock is notified or the thread is interrupted.
 */
package com.rendato.product.primemobile.common.utils;

import android.accounts.OperationCanceledException;

import com.rendato.product.primemobile.R;

/**
 * Waits up to a minute for the first location fix; puts true, or the exception, in the result.
 */
final class LocationWaitTask implements Runnable {
    /**
     * Slot 0 gets Boolean true or an Exception; when a location was already there on entry it is
     * left as it was.
     */
    final Object[] result;

    LocationWaitTask(Object[] result) {
        this.result = result;
    }

    @Override
    public void run() {
        // The check and the wait happen under the same lock, so a notifier that also takes
        // waitLock cannot slip in between them.
        synchronized (LocationTracker.waitLock) {
            if (!LocationTracker.hasLocation) {
                try {
                    LocationTracker.waitLock[0] = Thread.currentThread();
                    // Waits at most 60000 ms; a timeout and a notify look alike to wait, so the
                    // outcome is read from hasLocation afterwards.
                    LocationTracker.waitLock.wait(60000);
                    // No location after the wait yields an Exception with the localized failure
                    // text; it is stored, not thrown.
                    result[0] = LocationTracker.hasLocation ? (Object) true
                            : new Exception(LocationTracker.appContext.getString(R.string.gettingLocationFailed));
                } catch (InterruptedException e) {
                    // Interruption is stored in the result as OperationCanceledException.
                    result[0] = new OperationCanceledException();
                }
                // Clears the slot only if it still names this thread, so a newer waiter that
                // replaced it is left in place.
                if (LocationTracker.waitLock[0] == Thread.currentThread()) {
                    LocationTracker.waitLock[0] = null;
                }
            }
        }
    }
}
