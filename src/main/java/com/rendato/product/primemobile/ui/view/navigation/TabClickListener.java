/*
 * Forwards a tab view click to the activity's popup after setting a fixed selected index.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.view.View;

import com.dynatrace.android.callback.Callback;

class TabClickListener implements View.OnClickListener {

    final TabNavigation.PageActivity activity;

    TabClickListener(TabNavigation.PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Callback.onClick_ENTER(v);
        try {
            // The index is set before the click is forwarded, so the popup handles the click with
            // index 6 selected.
            activity.popup.setSelectedIndex(6);
            activity.popup.onButtonClick(v);
        } finally {
            Callback.onClick_EXIT();
        }
    }

}
