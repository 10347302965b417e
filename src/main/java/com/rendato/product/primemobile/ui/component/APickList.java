/*
 * Form field showing the chosen NamedOption as text next to a down arrow, with the choice made in
 * a PickListDialog. The items constructor posts a PickListLoader through Utils.runOnUIThread to
 * build the dialog and gives the text and the arrow one shared PickListOpenListener. The
 * package-private fields valueView, dialog, selected and title are read and written directly by
 * PickListLoader, PickListSelector and PickListDismissListener. The loader fills dialog, the other
 * two update selected and the text, and getKey and getValue read selected.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rendato.product.primemobile.common.NamedOption;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.FormField;

public class APickList extends TableLayout implements FormField {

    TextView valueView;

    PickListDialog dialog;

    /**
     * Null until a choice is made and again after validate; getKey and getValue throw
     * NullPointerException while it is null.
     */
    NamedOption selected;

    private boolean mandatory;

    private String fieldId;

    String title;

    private String boundProperty;

    public APickList(Context context, NamedOption[] items) {
        super(context);
        this.setColumnStretchable(0, true);

        TableRow inputLayout = new PickListRow(this, context);
        valueView = new TextView(context);
        valueView.setClickable(true);
        ThemeStyles.applyStyleByIndex(context, valueView, null, 2);
        valueView.setSingleLine(false);
        valueView.setPadding(0, valueView.getPaddingTop(), valueView.getPaddingRight(), valueView.getPaddingBottom());
        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        inputLayout.addView(valueView, params);

        ImageView indicator = new ImageView(context);
        indicator.setImageDrawable(context.getResources().getDrawable(android.R.drawable.arrow_down_float));
        indicator.setClickable(true);
        indicator.setPadding(UiDrawables.mediumSpacing, indicator.getPaddingTop(), 0, indicator.getPaddingBottom());
        params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        inputLayout.addView(indicator, params);

        // Because the dialog is created through Utils.runOnUIThread, dialog may still be null just
        // after construction, which setValue checks for.
        Utils.runOnUIThread(new PickListLoader(this, context, items));

        PickListOpenListener dialogOpener = new PickListOpenListener(this);

        this.addView(inputLayout);
        valueView.setOnClickListener(dialogOpener);
        indicator.setOnClickListener(dialogOpener);
    }

    public APickList(Context context) {
        // Adds no views and creates no dialog, so valueView and dialog stay null for every member
        // that uses them.
        super(context);
    }

    @Override
    public void setValue(String value) {
        if (dialog == null) {
            // Deferred to a PickListSelector, which needs dialog to be set by the time it runs.
            Utils.runOnUIThread(new PickListSelector(this, value));
        } else {
            dialog.selectItemByName(value);
            // Reads back what the dialog actually selected; if getSelectedItem returns null here,
            // the toString call below throws.
            selected = dialog.getSelectedItem();
            valueView.setText(selected.toString());
        }

    }

    @Override
    public void setTitle(String title) {
        // Only stored; PickListLoader copies title into the dialog when it runs, so later changes
        // do not reach an existing dialog.
        this.title = title;
    }

    @Override
    public void validate() {
        this.valueView.setText("");
        // Needs a non-null dialog; its selection index is reset to -1 together with the cleared
        // text and selected.
        this.dialog.setSelectedIndex(-1);
        this.selected = null;

    }

    @Override
    public Object getValue() {
        return selected.getValue();
    }

    @Override
    public String getBoundProperty() {
        return boundProperty;
    }

    @Override
    public void setBoundProperty(String boundProperty) {
        this.boundProperty = boundProperty;
    }

    @Override
    public String getKey() {
        return selected.getKey();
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
    public String getTitle() {
        return title;
    }

    @Override
    public void setValid(boolean valid) {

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
    public boolean isValid () {
        return mandatory;
    }
}
