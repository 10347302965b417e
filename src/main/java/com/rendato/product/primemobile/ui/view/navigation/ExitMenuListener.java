/*
 * Menu item handler that shows a yes/no confirmation before exiting. Yes hands off to
 * ConfirmLogoutListener, and no just closes the dialog. The enter and exit tracking hooks wrap the
 * call, and finally makes sure the exit hook runs even if building the dialog throws.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.rendato.product.primemobile.R;
import com.dynatrace.android.callback.Callback;

class ExitMenuListener implements MenuItem.OnMenuItemClickListener {

    final TabNavigation.PageActivity activity;

    ExitMenuListener(TabNavigation.PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Callback.onMenuItemClick_ENTER(item);
        try {
            // show confirm page
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.confirmExit)
                    .setPositiveButton(R.string.yes, new ConfirmLogoutListener(this))
                    .setNegativeButton(R.string.no, null).show();
            // Returning true marks the menu click as handled.
            return true;
        } finally {
            Callback.onMenuItemClick_EXIT();
        }
    }

}
