/*
 * Close-button listener for MessageDialogTask that sets the shared Utils.messageDialogClosed flag,
 * whatever button id is passed.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.DialogInterface;

class SetFlagOnClickListener implements DialogInterface.OnClickListener {
    final MessageDialogTask owner;

    SetFlagOnClickListener(MessageDialogTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Utils.messageDialogClosed = true;
    }
}
