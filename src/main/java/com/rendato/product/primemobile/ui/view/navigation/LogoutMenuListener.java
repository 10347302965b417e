/*
 * Menu item handler that logs out right away with all three flags true, without asking for
 * confirmation, wrapped in the enter and exit tracking hooks.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.view.MenuItem;

import com.rendato.product.primemobile.common.utils.Utils;
import com.dynatrace.android.callback.Callback;

// logout
class LogoutMenuListener implements MenuItem.OnMenuItemClickListener {

    final TabNavigation.PageActivity activity;

    LogoutMenuListener(TabNavigation.PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Callback.onMenuItemClick_ENTER(item);
        try {
            try {
                Utils.logoutApplication(activity, true, true, true);
            } catch (Exception e) {

            }
            // true is returned even when the logout throws, because that exception is caught in
            // the inner block.
            return true;
        } finally {
            Callback.onMenuItemClick_EXIT();
        }
    }
}
