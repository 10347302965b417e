package com.rendato.product.primemobile.ui.component;

import android.text.style.ClickableSpan;
import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;

import org.json.custom.JSONObject;

class TermClickSpan extends ClickableSpan {
    final ATermAndCondsView view;
    final JSONObject termsData;
    final JSONObject conditionsData;

    TermClickSpan(ATermAndCondsView aTermAndCondsView, JSONObject jSONObject, JSONObject jSONObject2) {
        this.view = aTermAndCondsView;
        this.termsData = jSONObject;
        this.conditionsData = jSONObject2;
    }

    @Override
    public void onClick(View view) {
        Utils.invokeAsync(view.getContext(), new ContentsClickRunnable(this, view), false);
    }
}
