package com.rendato.product.primemobile.ui.view.navigation;

import android.view.MenuItem;

import com.rendato.product.primemobile.common.utils.Utils;
import com.dynatrace.android.callback.Callback;

/**
 * Menu item handler on the view pager screen that logs out right away with all three flags true,
 * without asking for confirmation.
 */
class ViewPagerLogoutListener implements MenuItem.OnMenuItemClickListener {

    final ViewPagerNavigation navigation;

    ViewPagerLogoutListener(ViewPagerNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Callback.onMenuItemClick_ENTER(item);
        try {
            try {
                Utils.logoutApplication(navigation, true, true, true);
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
