/*
 * Button listener for the dialog that AlertDialogRunnable builds: a click cancels that dialog, and
 * the owner reference is kept but not read here.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.DialogInterface;

/**
 * Closes the dialog of an {@link AlertDialogRunnable}.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;

    CancelClickListener(AlertDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
