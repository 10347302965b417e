/*
 * Form field that wraps one ToggleButton in a LinearLayout and exposes its checked state as the
 * string "true" or "false". getKey and getValue both return that string, setValue checks the
 * button only for the exact string "true", and validate unchecks it. setTextOn and setTextOff
 * forward the labels and refresh the visible text when the current state matches.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.rendato.product.primemobile.ui.spi.FormField;

/**
 * A layout wrapping an android.widget.ToggleButton element
 */
public class AToggleButton extends LinearLayout implements FormField {

    private String fieldId;

    private String boundProperty;

    private boolean mandatory;

    private String title;

    public AToggleButton(Context context) {
        super(context);
        toggle = new ToggleButton(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        this.setLayoutParams(params);
        this.addView(toggle);
    }

    public void setTextOn(String textOn) {
        toggle.setTextOn(textOn);
        // ToggleButton.setTextOn only stores the label, so the shown text is set here when the
        // button is on; setTextOff does the same for the off state.
        if (isChecked()) {
            toggle.setText(textOn);
        }
    }

    public void setTextOff(String textOff) {
        toggle.setTextOff(textOff);
        if (!isChecked()) {
            toggle.setText(textOff);
        }
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    public void setChecked(boolean isChecked) {
        toggle.setChecked(isChecked);
    }

    /**
     * Created in the constructor; every state method delegates to it.
     */
    private ToggleButton toggle;

    @Override
    public String getFieldId() {
        return fieldId;
    }

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }


    @Override
    public String getKey() {
            // Concatenation with "" turns the boolean into "true" or "false".
            return toggle.isChecked()+ "";
    }

    @Override
    public Object getValue() {
            return toggle.isChecked()+ "";
    }

    @Override
    public void setValue(String value) {
            // Exact, case-sensitive match: "true" checks the button, while "TRUE", "1" or null
            // leave it unchecked.
            toggle.setChecked(Boolean.TRUE.toString().equals(value));
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isValid() {
        return this.mandatory;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;

    }

    @Override
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    @Override
    public void setValid(boolean valid) {

    }

    @Override
    public boolean isMandatory() {
        return true;
    }

    @Override
    public void setBoundProperty(String boundProperty) {
        this.boundProperty = boundProperty;
    }

    @Override
    public String getBoundProperty() {
        return boundProperty;
    }
    
    @Override
    public void validate() {
        toggle.setChecked(false);  
    }
}
