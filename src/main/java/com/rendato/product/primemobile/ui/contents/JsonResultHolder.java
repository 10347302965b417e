package com.rendato.product.primemobile.ui.contents;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

class JsonResultHolder implements JsonCallback {
    final ContentNavigator navigator;
    final Object[] result;

    JsonResultHolder(ContentNavigator contentNavigator, Object[] objArr) {
        this.navigator = contentNavigator;
        this.result = objArr;
    }

    @Override
    public void accept(JSONObject jSONObject) {
        this.result[0] = jSONObject;
    }
}
