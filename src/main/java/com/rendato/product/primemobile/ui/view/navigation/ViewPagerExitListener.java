/*
 * Handles the yes button of the view pager's exit confirmation by running ViewPagerExitRunnable
 * through Utils.invokeAsync.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.content.DialogInterface;

import com.rendato.product.primemobile.common.utils.Utils;

class ViewPagerExitListener implements DialogInterface.OnClickListener {
    final ViewPagerExitMenuListener navigation;

    ViewPagerExitListener(ViewPagerExitMenuListener navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // navigation.navigation is the ViewPagerNavigation activity that is passed to invokeAsync.
        Utils.invokeAsync(navigation.navigation, new ViewPagerExitRunnable(this), false);
    }
}
