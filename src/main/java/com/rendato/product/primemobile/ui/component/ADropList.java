/*
 * Spinner-based form field whose entries must be NamedOption objects, because key and value reads
 * cast the selected item and setValue casts each adapter entry. setValue chooses an entry by key,
 * getKey and getValue read the key and value of the current selection, and the title also becomes
 * the spinner prompt.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.widget.Spinner;

import com.rendato.product.primemobile.common.NamedOption;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.ui.spi.FormField;

public class ADropList extends Spinner implements FormField {

    private boolean mandatory;

    private String boundProperty;

    private String fieldId;

    private String title;

    public ADropList(Context context) {
        super(context);
        setBackgroundDrawable(UiDrawables.createTransparentDrawable());
    }

    @Override
    public String getKey() {
        // Throws NullPointerException when nothing is selected, for example with an empty adapter,
        // since getSelectedItem then returns null.
        return ((NamedOption) getSelectedItem()).getKey();
    }

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public String getFieldId() {
        return fieldId;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        // setPrompt shows the title as the heading of the spinner's dialog-style chooser.
        this.setPrompt(title);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setValue(String value) {
        int count = getAdapter().getCount();
        // Linear scan stops at the first key match: with keys "A", "B", "A" and value "A",
        // position 0 is chosen; with no match, or a null value, the selection stays unchanged.
        for (int i = 0; i < count; i++) {
            NamedOption item = (NamedOption)getItemAtPosition(i);
            if (item.getKey().equals(value)) {
                setSelection(i);
                return;
            }
        }
    }

    @Override
    public Object getValue() {
        return ((NamedOption) getSelectedItem()).getValue();
    }

    @Override
    public boolean isMandatory() {
        return true;
    }

    @Override
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


    @Override
    public void setValid(boolean valid) {

    }

    @Override
    public boolean isValid() {
        return mandatory;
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

    }
   }
