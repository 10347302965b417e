/*
 * Dialog button listener that calls Utils.restartApp when clicked, passing the context and the
 * restart and clearData flags fixed at construction. It ignores which dialog and which button
 * raised the click.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.content.DialogInterface;

final class RestartConfirmListener
implements DialogInterface.OnClickListener {
    final Context context;
    final boolean restart;
    final boolean clearData;

    RestartConfirmListener(Context context, boolean restart, boolean clearData) {
        this.context = context;
        this.restart = restart;
        this.clearData = clearData;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Utils.restartApp(this.context, this.restart, this.clearData);
    }
}
