/*
 * Runnable built by TermClickSpan when a link is tapped. It marks the terms view as having had a
 * link clicked, then runs the span's JSON action and data through an ActionClickListener against
 * the tapped view.
 */
package com.rendato.product.primemobile.ui.component;

import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.type.action.ActionClickListener;

class ContentsClickRunnable implements Runnable {
    final View view;
    final TermClickSpan parent;

    ContentsClickRunnable(TermClickSpan aParent, View aView) {
        this.parent = aParent;
        this.view = aView;
    }

    @Override
    public void run() {
        try {
            // The flag is set before the action runs, so it is already true even if the action
            // throws.
            this.parent.view.termsLinkClicked = true;
            new ActionClickListener(this.parent.action, this.parent.data).onClick(this.view);
        } catch (Exception e) {
            // A failure is reported through Utils with the tapped view's context instead of
            // escaping from run.
            Utils.handleException(this.view.getContext(), e);
        }
    }
}
