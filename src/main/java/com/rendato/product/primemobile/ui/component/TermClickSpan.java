/*
 * Clickable span in the terms text that carries a JSON action and its data. On click it hands them
 * to a ContentsClickRunnable through Utils.invokeAsync.
 */
package com.rendato.product.primemobile.ui.component;

import android.text.style.ClickableSpan;
import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;

import org.json.custom.JSONObject;

class TermClickSpan extends ClickableSpan {
    final ATermAndCondsView view;
    final JSONObject action;
    final JSONObject data;

    TermClickSpan(ATermAndCondsView aTermAndCondsView, JSONObject action, JSONObject data) {
        this.view = aTermAndCondsView;
        this.action = action;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // The runnable is passed with the tapped view's context and a false flag. When it runs, it
        // sets the view's link-clicked flag and performs the action.
        Utils.invokeAsync(view.getContext(), new ContentsClickRunnable(this, view), false);
    }
}
