/*
 * Builds one button per entry of the attributes' "options" array, each labelled with the localised
 * text of its entry and styled by its position, and keeps buttons and options in two lists with
 * matching indexes. A single PillButtonClickListener serves every button. The selection is tracked
 * by selectedIndex, which getKey maps back to the option's key. setValue selects by key by
 * clicking the matching button, so it takes the same listener path as a user tap.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.NamedOption;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.ui.spi.FormField;

import java.util.ArrayList;
import java.util.List;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * A row of buttons of which one is selected: the field's value is the selected option's key.
 */
public class APillButtonView extends LinearLayout implements FormField {
    /**
     * Fixed at construction from the options array; the loops rely on both lists holding exactly
     * this many entries.
     */
    int buttonCount;
    final List<Button> buttons = new ArrayList<Button>();
    /**
     * -1 means nothing is selected, and getKey then returns null.
     */
    int selectedIndex = -1;
    /**
     * Style indexes handed to ThemeStyles.applyButtonStyle for a lone button and for the first,
     * middle and last of several.
     */
    int singleButtonStyle = 0;
    int firstButtonStyle = 1;
    int middleButtonStyle = 3;
    int lastButtonStyle = 2;
    private final List<NamedOption> options = new ArrayList<NamedOption>();
    private boolean mandatory;
    private String fieldId;
    private String title;
    private String boundProperty;

    public APillButtonView(Context context, JSONObject attributes, JSONObject scope) throws Exception {
        super(context);
        JSONArray entries = attributes.getJSONArray("options");
        buttonCount = entries.length();
        PillButtonClickListener listener = new PillButtonClickListener(this, context, attributes);
        for (int i = 0; i < buttonCount; i++) {
            JSONObject entry = entries.getJSONObject(i);
            NamedOption option = new NamedOption(entry.getString("key"), Local.getString(entry.getString("text")), entry);
            Button button = new Button(context);
            // Ids follow the option's position plus one, so the first button has id 1.
            button.setId(i + 1);
            button.setText(option.getLabel());
            button.setOnClickListener(listener);
            // For three options the styles come out as 1, 3, 2 (first, middle, last); a single
            // option gets 0.
            int style = buttonCount == 1 ? singleButtonStyle : i == 0 ? firstButtonStyle : i == buttonCount - 1 ? lastButtonStyle : middleButtonStyle;
            ThemeStyles.applyButtonStyle(context, button, attributes, style, false);
            // Zero width with weight 1 shares the row's width equally among the buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
            options.add(option);
        }
    }

    @Override
    public Object getValue() {
        return getKey();
    }

    @Override
    public String getKey() {
        return selectedIndex < 0 ? null : options.get(selectedIndex).getKey();
    }

    @Override
    public void setValue(String value) {
        for (int i = 0; i < buttonCount; i++) {
            // Every option whose key equals the value is clicked, so with duplicate keys the last
            // match is clicked last.
            if (options.get(i).getKey().equals(value)) {
                buttons.get(i).performClick();
            }
        }
    }

    @Override
    public void validate() {
        // Clears the selection both in selectedIndex and in each button's selected state, so the
        // view and getKey agree.
        selectedIndex = -1;
        for (Button button : buttons) {
            button.setSelected(false);
        }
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
