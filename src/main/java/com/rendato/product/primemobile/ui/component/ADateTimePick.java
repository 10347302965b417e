/*
 * A form field that shows its value as text in a single TextView and, on click, opens a date, time
 * or date-time dialog chosen by pickerType through DateTimeDialogClickListener.
 * DateTimeSetListener and TimeSetListener are built around this field and reach its
 * package-visible state: calendar, selectedDate and the date and time text pieces. The FormField
 * value and key are both the displayed text.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendato.product.primemobile.ui.component.datetime.OnDateTimeSetListener;
import com.rendato.product.primemobile.ui.spi.FormField;

import java.util.Calendar;
import java.util.Date;

/**
 * A form field showing a date, a time or both, picked in the dialog of its type when clicked.
 */
public class ADateTimePick extends LinearLayout implements FormField {
    final Context context;
    Calendar calendar;
    final String pickerType;
    Date selectedDate;
    String dateText;
    String timeText;
    String dateTimeDateText;
    String dateTimeTimeText;
    final TextView valueView;
    /**
     * Created once per field, so every dialog opened from this field reports to the same two
     * listeners.
     */
    final OnDateTimeSetListener dateSetListener = new DateTimeSetListener(this);
    final OnDateTimeSetListener timeSetListener = new TimeSetListener(this);
    private boolean mandatory;
    private String fieldId;
    private String title;
    private String boundProperty;

    public ADateTimePick(Context context, Calendar calendar, String pickerType) {
        super(context);
        this.context = context;
        this.calendar = calendar;
        this.pickerType = pickerType;
        this.valueView = new TextView(context);
        addView(valueView);
        setClickable(true);
        setOnClickListener(new DateTimeDialogClickListener(this, pickerType, context));
    }

    @Override
    public Object getValue() {
        // Both getValue and getKey return the text as shown, so a field with nothing set gives an
        // empty string.
        return valueView.getText().toString();
    }

    @Override
    public String getKey() {
        return valueView.getText().toString();
    }

    @Override
    public void setValue(String value) {
        valueView.setText(value);
    }

    @Override
    public void validate() {
        // Empties the shown text and forgets the picked date, so getValue then returns an empty
        // string.
        valueView.setText("");
        selectedDate = null;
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
