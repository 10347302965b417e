/*
 * Runnable that calls create on the ControlFactory and returns the outcome through a shared array.
 * Slot 0 receives the created value or the thrown exception, and slot 1 is set to true to mark
 * completion.
 */
package com.rendato.product.primemobile.common.utils;

import com.rendato.product.primemobile.common.ControlFactory;

final class ResultTask implements Runnable {
    @Override
    public void run() {
        try {
            results[0] = task.create();
        } catch (Exception e) {
            results[0] = e;
        }
        // The flag is set and notify called under the array's monitor, so a waiter that wakes sees
        // slot 0 already written. notify wakes only one waiting thread.
        synchronized (results) {
            results[1] = true;
            results.notify();
        }
    }

    // Explicit constructor to store the captured variables.
    ResultTask(Object[] results, ControlFactory task) {
        this.results = results;
        this.task = task;
    }

    final Object[] results;
    final ControlFactory task;
}
