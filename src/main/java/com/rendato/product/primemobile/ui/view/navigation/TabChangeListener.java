/*
 * Tells the current tab's activity that its tab is now active whenever the selected tab changes.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {

    final TabNavigation navigation;

    TabChangeListener(TabNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onTabChanged(String tabId) {
        // A null tab id is ignored.
        if (tabId == null)
            return;
        try {
            // The cast expects the current activity to be a PageActivity; a failed cast is caught
            // and printed.
            TabNavigation.PageActivity activity = (TabNavigation.PageActivity) navigation.getLocalActivityManager().getCurrentActivity();
            activity.onTabActivated();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
