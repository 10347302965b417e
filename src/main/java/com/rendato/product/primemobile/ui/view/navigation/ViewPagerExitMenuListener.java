/*
 * Menu item handler for the view pager screen that shows a yes/no exit confirmation. Yes goes to
 * ViewPagerExitListener, and no just closes the dialog. The enter and exit tracking hooks wrap the
 * call, and finally makes sure the exit hook runs.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.rendato.product.primemobile.R;
import com.dynatrace.android.callback.Callback;

class ViewPagerExitMenuListener implements MenuItem.OnMenuItemClickListener {

    final ViewPagerNavigation navigation;

    ViewPagerExitMenuListener(ViewPagerNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Callback.onMenuItemClick_ENTER(item);
        try {
            // show confirm page
            new AlertDialog.Builder(navigation).setMessage(R.string.confirmExit)
                    .setPositiveButton(R.string.yes, new ViewPagerExitListener(this))
                    .setNegativeButton(R.string.no, null).show();
            // Returning true marks the menu click as handled.
            return true;
        } finally {
            Callback.onMenuItemClick_EXIT();
        }
    }

}
