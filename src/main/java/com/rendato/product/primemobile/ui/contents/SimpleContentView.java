/*
 * ContentNavigator variant without a banner: updateBanner does nothing. One constructor builds an
 * animator from a context and start page; the other reuses a given animator and passes true as the
 * last argument.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.widget.ViewAnimator;

import org.json.custom.JSONObject;

public class SimpleContentView extends ContentNavigator {
    public SimpleContentView(Context context, String startPage, JSONObject options, boolean loggedIn) throws Exception {
        super(ContentNavigator.createAnimator(context), startPage, options, loggedIn);
    }

    public SimpleContentView(ViewAnimator viewAnimator, JSONObject config, JSONObject options) throws Exception {
        super(viewAnimator, config, options, true);
    }

    @Override
    protected void updateBanner(ContentPage contentPage) {
    }
}
