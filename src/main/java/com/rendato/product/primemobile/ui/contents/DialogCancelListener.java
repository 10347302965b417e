/*
 * Handles the no button of the confirm dialog: clears the navigator's content, records false in
 * the shared flag array, then wakes one thread waiting on the navigator's dialog lock.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable dialogTask;

    DialogCancelListener(ConfirmDialogRunnable confirmDialogRunnable) {
        this.dialogTask = confirmDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogTask.navigator.clearContent();
        this.dialogTask.flagHolder[0] = false;
        // Wake the thread waiting for the user's answer.
        synchronized (ContentNavigator.dialogLock) {
            ContentNavigator.dialogLock.notify();
        }
    }
}
