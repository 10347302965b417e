/*
 * Handles actions chosen in a page popup. Action id 1 logs out right away with all three flags
 * true. Action id 2 first asks for confirmation and then runs the logout through
 * LogoutConfirmListener. Any other id does nothing.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.app.AlertDialog;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.page.ActionPopup;
import com.rendato.product.primemobile.ui.page.PageActionListener;

class LogoutActionListener implements PageActionListener {

    final TabNavigation.PageActivity activity;

    LogoutActionListener(TabNavigation.PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageAction(ActionPopup popup, int index, int id) {
        // The decision uses only id; index is not read.
        if (id == 1) {
            try {
                Utils.logoutApplication(activity, true, true, true);
            } catch (Exception e) {

            }
        } else if (id == 2) {
            // ask for confirmation before exiting
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.confirmExit)
                    .setPositiveButton(R.string.yes, new LogoutConfirmListener(this))
                    .setNegativeButton(R.string.no, null).show();
        }

    }
}
