/*
 * Builds a terms form field from two children, added in this order: an accept check box, then a
 * label whose text comes from the localized "text" attribute. The part of that text equal to the
 * localized "link" attribute gets a TermClickSpan, which carries the "action" attribute and the
 * scope. A click anywhere else on the label goes to a TermsCheckController, which toggles the box.
 * The field's value is the box's state as the string "true" or "false".
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.ui.spi.FormField;

import org.json.custom.JSONObject;

/**
 * A box to accept the terms and conditions, beside a text whose link opens them: the "link"
 * part of the "text" performs the "action".
 */
public class ATermAndCondsView extends LinearLayout implements FormField {
    /**
     * Package-private so that TermsCheckController can read whether the box is ticked.
     */
    final CheckBox acceptCheckBox;
    boolean termsLinkClicked;
    private boolean mandatory;
    private String fieldId;
    private String title;
    private String boundProperty;

    public ATermAndCondsView(Context context, JSONObject attributes, JSONObject scope) {
        super(context);
        acceptCheckBox = new CheckBox(context);
        addView(acceptCheckBox);
        String text = Local.getString(attributes.optString("text"));
        String link = Local.getString(attributes.optString("link"));
        SpannableString spannable = new SpannableString(text);
        int start = link.length() == 0 ? -1 : text.indexOf(link);
        if (start >= 0) {
            spannable.setSpan(new TermClickSpan(this, attributes.optJSONObject("action"), scope), start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView label = new TextView(context);
        label.setText(spannable);
        // Without LinkMovementMethod the label would not pass touches on to the span, and the link
        // could not be clicked.
        label.setMovementMethod(LinkMovementMethod.getInstance());
        label.setOnClickListener(new TermsCheckController(this));
        addView(label);
    }

    @Override
    public Object getValue() {
        // The state is returned as the String "true" or "false", not as a Boolean.
        return String.valueOf(acceptCheckBox.isChecked());
    }

    @Override
    public String getKey() {
        return String.valueOf(acceptCheckBox.isChecked());
    }

    @Override
    public void setValue(String value) {
        // Only "true", in any letter case, ticks the box; null or any other text clears it.
        acceptCheckBox.setChecked(Boolean.parseBoolean(value));
    }

    @Override
    public void validate() {
        acceptCheckBox.setChecked(false);
    }

    @Override
    public boolean isMandatory() {
        return acceptCheckBox.isChecked();
    }

    @Override
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    @Override
    public boolean isValid() {
        return mandatory;
    }

    @Override
    public void setValid(boolean valid) {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getFieldId() {
        return fieldId;
    }

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public String getBoundProperty() {
        return boundProperty;
    }

    @Override
    public void setBoundProperty(String boundProperty) {
        this.boundProperty = boundProperty;
    }
}
