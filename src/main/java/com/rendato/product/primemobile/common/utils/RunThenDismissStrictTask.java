/*
 * Runs the wrapped action, then dismisses and clears the shared loading dialog under the Utils
 * class lock; it expects Utils.loadingDialog to be set when the action returns.
 */
package com.rendato.product.primemobile.common.utils;

final class RunThenDismissStrictTask implements Runnable {
    final Runnable action;

    RunThenDismissStrictTask(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.run();
        synchronized (Utils.class) {
            Utils.loadingDialog.dismiss();
            Utils.loadingDialog = null;
        }
    }
}
