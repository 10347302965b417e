/*
 * Click handler that resets every field of the page on top of the navigator's history by
 * refreshing its value through ComponentFactory.refreshValue with the page extras. Fields are
 * refreshed only when the page has a non-empty field map. Exceptions are reported through the
 * stored context, and the instrumentation exit call runs in finally, so it runs even after an
 * exception.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.view.View;

import com.rendato.product.primemobile.common.ComponentFactory;
import com.rendato.product.primemobile.common.utils.Utils;
import com.dynatrace.android.callback.Callback;

class FormResetListener implements View.OnClickListener {
    final ContentNavigator navigator;
    final Context context;

    FormResetListener(ContentNavigator contentNavigator, Context context) {
        this.navigator = contentNavigator;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Callback.onClick_ENTER(view);
        try {
            try {
                ContentPage contentPage = this.navigator.history.peek();
                if (contentPage.fieldMap != null) {
                    if (contentPage.fieldMap.length() > 0) {
                        for (int i = 0; i < contentPage.fields.size(); i++) {
                            ComponentFactory.refreshValue(contentPage.fields.get(i), contentPage.extras);
                        }
                    }
                }
            } catch (Exception e) {
                Utils.handleException(this.context, e);
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
