/*
 * Defers building a plain text field: it keeps the context, the field's attributes and the scope,
 * and each create call makes a new AEditText whose label ComponentFactory.getLabelText derives
 * from attrs and scope.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;

import com.rendato.product.primemobile.ui.component.AEditText;

import org.json.custom.JSONObject;

final class PlainEditTextFactory implements ControlFactory {
    final JSONObject attrs;
    final Context context;
    final JSONObject scope;

    @Override // com.rendato.product.primemobile.common.ControlFactory
    public Object create() throws Exception {
        // A new field on every call; nothing is cached.
        return new AEditText(this.context, ComponentFactory.getLabelText(this.attrs, this.scope));
    }

    PlainEditTextFactory(Context context, JSONObject attrs, JSONObject scope) {
        this.context = context;
        this.attrs = attrs;
        this.scope = scope;
    }
}
