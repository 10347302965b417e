/*
 * Dialog click listener that sets the static Utils.dialogConfirmed flag on any button press;
 * nothing here resets it.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.DialogInterface;

final class EnableFlagListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Utils.dialogConfirmed = true;
    }

}
