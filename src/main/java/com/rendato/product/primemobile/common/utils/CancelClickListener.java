/*
 * Lets a dialog button reuse a cancel handler: a click forwards the same dialog to the wrapped
 * listener's onCancel, so pressing the button and cancelling the dialog run one piece of code.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.DialogInterface;

final class CancelClickListener
implements DialogInterface.OnClickListener {
    final DialogInterface.OnCancelListener callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.callback.onCancel(dialogInterface);
    }

    CancelClickListener(DialogInterface.OnCancelListener onCancelListener) {
        this.callback = onCancelListener;
    }
}
