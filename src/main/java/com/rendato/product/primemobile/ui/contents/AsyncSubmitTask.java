/*
 * Runs a form submission away from the click handler: the navigator that owns the submit listener
 * performs the action with that listener's form and the page's extras, and any exception is
 * reported through the view's context.
 */
package com.rendato.product.primemobile.ui.contents;

import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;

class AsyncSubmitTask implements Runnable {
    final FormSubmitClickListener listener;
    final ContentPage page;
    final View view;

    AsyncSubmitTask(FormSubmitClickListener formSubmitClickListener, View view, ContentPage contentPage) {
        this.listener = formSubmitClickListener;
        this.view = view;
        this.page = contentPage;
    }

    @Override
    public void run() {
        try {
            this.listener.owner.performAction(this.view, this.listener.form, this.page.extras);
        } catch (Exception e) {
            Utils.handleException(this.view.getContext(), e);
        }
    }
}
