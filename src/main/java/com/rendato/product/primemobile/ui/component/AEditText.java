/*
 * EditText form field whose key is always the plain text, while its value may be a hash of that
 * text. An optional JSON config, set only by the three-argument constructor, makes getValue return
 * the text unchanged, a SHA-1 hash or an MD5 hash. setValue writes the text directly and validate
 * empties it.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.common.utils.RowStyleUtils;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.FormField;

import org.json.custom.JSONObject;

/**
 * An extension of the android.widget.EditText element
 */
public class AEditText extends EditText implements FormField {

    private boolean mandatory;

    private String boundProperty;

    private String fieldId;

    private String title;

    private JSONObject json;

    @Override
    public Object getValue() {
        // If the json config asks for it, return a hash of the text instead of the text itself
        try {
            // Both the key lookup and the comparisons below use decoded strings; a null config or
            // an absent key skips hashing altogether.
            if(json != null && json.has(RowStyleUtils.xorDecode(""))){
                String encrypt = json.optString(AlertException.decodeString(""));
                // A config value matching neither decoded string also falls through to the plain
                // text.
                if(encrypt.equals(RowStyleUtils.xorDecode(""))){
                    //Return SHA-1 hash of the text
                    return Utils.getSHA1Hash(getText().toString());
                }else if(encrypt.equals(AlertException.decodeString(""))){
                    //Return MD5 hash of the text
                    return Utils.getMD5Hash(getText().toString());
                }
            }
        } catch (Exception e) {
        }
        // Also reached when any exception occurs during lookup or hashing, because the empty catch
        // discards it.
        return getText().toString();
    }

    @Override
    public String getKey() {
        return this.getText().toString();
    }

    public AEditText(Context context, String placeholder) {
        super(context);
        setHintTextColor(Color.LTGRAY);
        setHint(placeholder);
    }

    public AEditText(Context context, String placeholder,JSONObject json) {
        this(context, placeholder);
        this.json = json;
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
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void setValid(boolean valid) {

    }

    @Override
    public boolean isValid() {
        return mandatory;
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
    public void setBoundProperty(String boundProperty) {
        this.boundProperty = boundProperty;
    }

    @Override
    public String getBoundProperty() {
       return boundProperty;
    }

    @Override
    public void validate() {
             // Despite its name, validate only clears the field's text.
             this.setText("");
    }
}
