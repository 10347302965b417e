/*
 * Performs the logout after the view pager's exit confirmation, reaching the activity through the
 * listener chain.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import com.rendato.product.primemobile.common.utils.Utils;

class ViewPagerExitRunnable implements Runnable {

    final ViewPagerExitListener owner;

    ViewPagerExitRunnable(ViewPagerExitListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Uses the same flag set, false, true, false, as the other confirmed-exit runnables.
            Utils.logoutApplication(owner.navigation.navigation, false, true, false);
        } catch (Exception e) {
        }
    }
}
