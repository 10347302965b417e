/*
 * Runs the wrapped action, then, under the Utils class lock, dismisses and clears the shared
 * loading dialog if one is still set, so a run that finds no dialog does nothing further.
 */
package com.rendato.product.primemobile.common.utils;

final class RunThenDismissTask implements Runnable {
    final Runnable action;

    RunThenDismissTask(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.run();
        synchronized (Utils.class) {
            if (Utils.loadingDialog != null) {
                Utils.loadingDialog.dismiss();
                Utils.loadingDialog = null;
            }
        }
    }
}
