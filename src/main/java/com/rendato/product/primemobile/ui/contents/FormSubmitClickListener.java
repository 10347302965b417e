/*
 * Click handler for a form's submit button: it checks the fields of the page on top of the
 * navigator's history and, if no field stops it, schedules an AsyncSubmitTask through
 * Utils.invokeAsync so the navigator performs the form action with the page extras. Exceptions
 * raised while checking or scheduling are reported through the stored context. The instrumentation
 * enter and exit calls bracket the handler, and exit sits in finally so it also runs after an
 * early return.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.view.View;

import com.rendato.product.primemobile.common.ComponentFactory;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.FormField;
import com.dynatrace.android.callback.Callback;

import org.json.custom.JSONObject;

class FormSubmitClickListener implements View.OnClickListener {
    final ContentNavigator owner;
    final Context context;
    final JSONObject form;

    FormSubmitClickListener(ContentNavigator contentNavigator, Context context, JSONObject form) {
        this.owner = contentNavigator;
        this.context = context;
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        Callback.onClick_ENTER(view);
        try {
            try {
                ContentPage contentPage = this.owner.history.peek();
                // Checks run only when the page has a non-empty field map; otherwise submission is
                // scheduled directly.
                if (contentPage.fieldMap != null) {
                    if (contentPage.fieldMap.length() > 0) {
                        for (int i = 0; i < contentPage.fields.size(); i++) {
                            FormField formField = contentPage.fields.get(i);
                            if (formField.isValid()) {
                                // An empty value is null or a zero-length String; the message is
                                // built from a localized template and the field title, and the
                                // loop stops at the first field that triggers either return, so
                                // nothing is scheduled.
                                if (formField.getValue() == null || ((formField.getValue() instanceof String) && ((String) formField.getValue()).length() == 0)) {
                                    Utils.showMessage(this.context, Local.getString(ComponentFactory.decodeString(""), formField.getTitle()));
                                    ((View) formField).requestFocus();
                                    return;
                                } else if (!formField.isMandatory()) {
                                    ((View) formField).requestFocus();
                                    return;
                                }
                            }
                        }
                    }
                }
                Utils.invokeAsync(view.getContext(), new AsyncSubmitTask(this, view, contentPage), Utils.shouldCheckModules);
            } catch (Exception e) {
                Utils.handleException(this.context, e);
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
