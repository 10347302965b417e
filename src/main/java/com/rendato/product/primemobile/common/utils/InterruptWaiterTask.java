/*
 * Runnable that calls LocationTracker.interruptWaiter, so that call can be posted or scheduled as
 * a task.
 */
package com.rendato.product.primemobile.common.utils;

final class InterruptWaiterTask implements Runnable {
    InterruptWaiterTask() {
    }

    @Override
    public void run() {
        LocationTracker.interruptWaiter();
    }
}
