/*
 * Handles the yes button of the page action's exit confirmation by running ExitRunnable through
 * Utils.invokeAsync.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.content.DialogInterface;

import com.rendato.product.primemobile.common.utils.Utils;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final LogoutActionListener owner;

    LogoutConfirmListener(LogoutActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity passed to invokeAsync is also the one ExitRunnable later uses for the
        // logout.
        Utils.invokeAsync(owner.activity, new ExitRunnable(this), false);
    }
}
