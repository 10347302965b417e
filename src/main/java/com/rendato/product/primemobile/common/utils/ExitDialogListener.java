/*
 * Dialog click listener that, whatever button is pressed, calls Utils.closeApp with the captured
 * context and finishApp flag; the which argument is ignored.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.closeApp(context, finishApp);
    }

    // Explicit constructor to store the captured "context".
    ExitDialogListener(Context context, boolean finishApp) {
        this.context = context;
        this.finishApp = finishApp;
    }

    final Context context;
    final boolean finishApp;
}
