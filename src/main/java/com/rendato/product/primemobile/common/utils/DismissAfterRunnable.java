/*
 * Runs the task reached through holder.owner, then dismisses and clears the shared loading dialog
 * while holding the Utils class lock.
 */
package com.rendato.product.primemobile.common.utils;

class DismissAfterRunnable implements Runnable {
    final ProgressDialogTask holder;

    DismissAfterRunnable(ProgressDialogTask task) {
        this.holder = task;
    }

    @Override
    public void run() {
        this.holder.owner.task.run();
        // Locking on Utils.class makes the null check, dismiss and clear one step for other tasks
        // that lock on the same class.
        synchronized (Utils.class) {
            if (Utils.loadingDialog != null) {
                Utils.loadingDialog.dismiss();
                Utils.loadingDialog = null;
            }
        }
    }
}
