/*
 * Handles the yes button of the exit confirmation by running the logout through Utils.invokeAsync,
 * passing itself so the runnable can reach the activity.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.content.DialogInterface;

import com.rendato.product.primemobile.common.utils.Utils;

class ConfirmLogoutListener implements DialogInterface.OnClickListener {


    /**
     * The runnable reaches the activity through this reference as owner.owner.activity.
     */
    final ExitMenuListener owner;

    ConfirmLogoutListener(ExitMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.invokeAsync(owner.activity, new ConfirmLogoutRunnable(this), false);
    }
}
