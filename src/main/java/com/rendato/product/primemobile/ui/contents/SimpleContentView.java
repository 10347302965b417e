package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.widget.ViewAnimator;

import org.json.custom.JSONObject;

public class SimpleContentView extends ContentNavigator {
    public SimpleContentView(Context context, String str, JSONObject jSONObject, boolean z) throws Exception {
        super(ContentNavigator.createAnimator(context), str, jSONObject, z);
    }

    public SimpleContentView(ViewAnimator viewAnimator, JSONObject jSONObject, JSONObject jSONObject2) throws Exception {
        super(viewAnimator, jSONObject, jSONObject2, true);
    }

    @Override
    protected void updateBanner(ContentPage contentPage) {
    }
}
