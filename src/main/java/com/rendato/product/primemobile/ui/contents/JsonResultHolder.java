package com.rendato.product.primemobile.ui.contents;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

class JsonResultHolder implements JsonCallback {
    final ContentNavigator navigator;
    final Object[] result;

    JsonResultHolder(ContentNavigator contentNavigator, Object[] result) {
        this.navigator = contentNavigator;
        this.result = result;
    }

    @Override
    public void accept(JSONObject input) {
        this.result[0] = input;
    }
}
