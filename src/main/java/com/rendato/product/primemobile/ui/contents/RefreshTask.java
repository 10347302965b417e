package com.rendato.product.primemobile.ui.contents;

import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;

class RefreshTask implements Runnable {
    final TabClickListener listener;
    final View view;

    RefreshTask(TabClickListener refreshClickListener, View view) {
        this.listener = refreshClickListener;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            ContentNavigator.activeContent.refresh();
        } catch (Exception e) {
            Utils.handleException(this.view.getContext(), e);
        }
    }
}
