/*
 * Performs the logout after the exit menu's confirmation, reaching the activity through the
 * listener chain; any exception from the logout is caught here.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import com.rendato.product.primemobile.common.utils.Utils;

class ConfirmLogoutRunnable implements Runnable {

    final ConfirmLogoutListener owner;

    @Override
    public void run() {
        try {
            // The flag set false, true, false differs from the direct logout path, which passes
            // true for all three.
            Utils.logoutApplication(owner.owner.activity, false, true, false);
        } catch (Exception e) {
        }
    }

    ConfirmLogoutRunnable(ConfirmLogoutListener owner) {
        this.owner = owner;
    }

}
