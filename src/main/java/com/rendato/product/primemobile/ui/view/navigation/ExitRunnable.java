/*
 * Runs the logout after the page action's exit confirmation, reaching the activity through the
 * LogoutConfirmListener chain.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import com.rendato.product.primemobile.common.utils.Utils;

// logout
class ExitRunnable implements Runnable {
    /**
     * The activity is reached as owner.owner.activity.
     */
    final LogoutConfirmListener owner;

    ExitRunnable(LogoutConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Utils.logoutApplication(owner.owner.activity, false, true, false);
        } catch (Exception e) {

        }
    }
}
