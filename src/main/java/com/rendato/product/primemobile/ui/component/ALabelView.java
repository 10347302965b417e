/*
 * Display-only text form field: the shown text is both value and key, and title, bound property,
 * mandatory and valid settings are ignored or fixed. Two setText overloads remember the last plain
 * string and the last SpannableString, and onAttachedToWindow writes the remembered text back on
 * each attach.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.rendato.product.primemobile.ui.spi.FormField;

public class ALabelView extends TextView implements FormField {

    private String fieldId;

    private SpannableString spannable;

    /**
     * Once non-null, this string wins over spannable in onAttachedToWindow, even if a
     * SpannableString is set later.
     */
    private String text;

    @Override
    public Object getValue() {
        return getText().toString();
    }

    @Override
    public String getKey() {
        return getText().toString();
    }

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setValue(String value) {
        // Resolves to the setText(String) overload, so the value is also remembered for
        // reattachment.
        this.setText(value);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isMandatory() {
        return true;
    }

    @Override
    public void setMandatory(boolean mandatory) {
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void setValid(boolean valid) {
    }

    public ALabelView(Context context) {
        super(context);
    }

    @Override
    public String getFieldId() {
        return fieldId;
    }

    @Override
    public void setBoundProperty(String boundProperty) {

    }

    @Override
    public String getBoundProperty() {
       return null;
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            if (text != null) {
                // Any exception while reapplying is discarded so that super.onAttachedToWindow
                // still runs.
                this.setText(text);
            } else {
                this.setText(spannable, BufferType.SPANNABLE);
            }
        } catch (Exception e) {
        }
        super.onAttachedToWindow();
    }

    public void setText(String text) {
        super.setText(text);
        this.text = text;
    }


    @Override
    public void validate() {

    }

    public void setText(SpannableString text) {
        super.setText(text);
        spannable = text;
    }

}
