/*
 * Dialog button handler that makes the navigator pop its page history by calling popTo with true;
 * the dialog and button index are not used.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final ContentNavigator navigator;

    DialogConfirmListener(ContentNavigator contentNavigator) {
        this.navigator = contentNavigator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.navigator.popTo(true);
    }
}
