package com.rendato.product.primemobile.common;

import android.content.Context;

import com.rendato.product.primemobile.ui.component.AEditText;

import org.json.custom.JSONObject;

final class EditTextFactoryA implements ControlFactory {
    final JSONObject attrs;
    final Context context;
    final JSONObject styles;

    @Override // com.rendato.product.primemobile.common.ControlFactory
    public Object create() throws Exception {
        return new AEditText(this.context, ComponentFactory.getLabelText(this.attrs, this.styles));
    }

    EditTextFactoryA(Context context, JSONObject attrs, JSONObject styles) {
        this.context = context;
        this.attrs = attrs;
        this.styles = styles;
    }
}
