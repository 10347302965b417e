/*
 * Form field laid out as a one-row table: a single-line text input on the left and a clickable
 * search image on the right. The typed text is the value, so setValue writes it, getValue reads it
 * and validate clears it. The row is a ChooserRow, and clicks on the image go to a
 * ChooserClickListener built with this view.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.ui.spi.FormField;

import org.json.custom.JSONObject;

public class AImageChooserView extends TableLayout implements FormField {
	
	private boolean mandatory;

	private String key;
	
	/**
	 * Public field assigned once in the constructor; setValue, getValue and validate all work on
	 * it.
	 */
	public EditText input = null;

    public AImageChooserView(Context context, JSONObject json) {
	    super(context);
        // Stretching column 0 gives the text input whatever width the image does not take.
        this.setColumnStretchable(0, true);

	    TableRow inputLayout = new ChooserRow(this, context);
	    input = new EditText(context);
	    ThemeStyles.applyStyleByIndex(context, input, null, 0);
	    input.setSingleLine(true);
        // Text beyond 50 characters is cut, both when typed and when set through setValue, since
        // TextView applies filters in setText as well.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
	    input.setBackgroundDrawable(UiDrawables.createTransparentDrawable());
	    input.setPadding(UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing, 0);
	    ThemeStyles.applyStyleByIndex(context, input, null, 0);
	    TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The WRAP_CONTENT width is widened by the stretchable column, and the full row height
        // with vertical centering keeps the text centered in the row.
        params.gravity = Gravity.CENTER_VERTICAL;
	    inputLayout.addView(input, params);
	    
	    ImageView selectButton = new ImageView(context);
	    selectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.search_button));
	    selectButton.setClickable(true);
	    selectButton.setPadding(selectButton.getPaddingLeft(), selectButton.getPaddingTop(),
						        selectButton.getPaddingRight(), selectButton.getPaddingBottom());
        params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
	    inputLayout.addView(selectButton,params);
	    
	    ChooserClickListener chooserClickListener = new ChooserClickListener(this);
	    this.addView(inputLayout);
	    selectButton.setOnClickListener(chooserClickListener);
	}

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    private String fieldId;
	
	@Override
	public String getFieldId() {
        return fieldId;
    }

	@Override
	public void setTitle(String title) {
		this.title = title;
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
	public String getKey() {
		return key;
	}

	@Override
	public void setValue(String value) {
		input.setText(value);
	}

	@Override
	public Object getValue() {
		return input.getText().toString();
	}

	private String title;

	@Override
	public String getTitle() {
		return title;
	}

    @Override
    public void setBoundProperty(String boundProperty) {
        this.boundProperty = boundProperty;
    }

    private String boundProperty;


    @Override
    public String getBoundProperty() {
        return boundProperty;
    }

    @Override
    public void validate() {
            // Clears the text rather than checking it.
            input.setText("");
    }
}
