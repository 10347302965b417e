/*
 * Builds form controls from a field's JSON attributes and a scope object used to resolve
 * references. Each create method reads size, style and data settings, builds the view and applies
 * a theme style by index. Several methods build the view on the UI thread through a ControlFactory
 * passed to Utils.runOnUIThreadAndWaitForResult, then finish setup on the calling thread. Every
 * create method ends in bindCommon, which sets the field id and mandatory flag and fills the value
 * from a bound property or a direct reference. refreshValue later re-reads a bound property the
 * same way, or otherwise only validates the field.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TableRow;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.fingerprint.CryptoProvider;
import com.rendato.product.primemobile.common.utils.ItemParser;
import com.rendato.product.primemobile.common.utils.TextTemplate;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.component.ADateTimePick;
import com.rendato.product.primemobile.ui.component.ADropList;
import com.rendato.product.primemobile.ui.component.AEditText;
import com.rendato.product.primemobile.ui.component.ALabelView;
import com.rendato.product.primemobile.ui.component.APickList;
import com.rendato.product.primemobile.ui.component.APillButtonView;
import com.rendato.product.primemobile.ui.component.ATermAndCondsView;
import com.rendato.product.primemobile.ui.component.AToggleButton;
import com.rendato.product.primemobile.ui.component.ATokenView;
import com.rendato.product.primemobile.ui.spi.FormField;

import java.util.Calendar;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Factory for creating form controls.
 * 
 */
public class ComponentFactory {

	
	/**
	 * Indexes passed to ThemeStyles.applyStyleByIndex; only some of them are used by the methods
	 * in this class.
	 */
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_TOKEN = 1;
	public static final int STYLE_EDIT = 2;
	public static final int STYLE_TOGGLE = 3;
	public static final int STYLE_LABEL = 4;
	public static final int STYLE_DROPDOWN = 5;
	public static final int STYLE_PILL = 6;
	public static final int STYLE_DATE = 7;
	public static final int STYLE_TERMS = 8;
	public static final int STYLE_LIST = 9;
	public static final int STYLE_SPINNER = 10;
	/**
	 * Written only by createLabel, so it holds the Context of the most recent label.
	 */
	public static Context context;
	/**
	 * Length cap used by text and numeric fields when the attributes give none; token fields use 6
	 * instead.
	 */
	private static final int DEFAULT_MAX_LENGTH = 30;

	/**
	 * Creates a toggle button.
	 */
	public static FormField createToggle(Context context, JSONObject fieldAttr,
			JSONObject scope) throws Exception {
		// Built directly on the calling thread, unlike the edit-type controls.
		AToggleButton toggle = new AToggleButton(context);
		ThemeStyles.applyStyleByIndex(context, null, toggle, STYLE_TOGGLE);
		bindCommon(toggle, fieldAttr, scope);
		// Padding is zeroed after the theme style so it overrides any padding the style set.
		toggle.setPadding(0, 0, 0, 0);
		toggle.setTextOn(Local.getString(fieldAttr.optString(NamedOption.unscramble(""),
				CryptoProvider.deobfuscate(""))));
		toggle.setTextOff(Local.getString(fieldAttr.optString(NamedOption.unscramble(""),
				CryptoProvider.deobfuscate(""))));
		return toggle;
	}

	static String getLabelText(JSONObject fieldAttr, JSONObject scope)
			throws Exception {
		// Returns null when the attribute is absent. Otherwise the value is resolved in scope and
		// then localized through Local.getString.
		String labelText = fieldAttr.optString(NamedOption.unscramble(""), null);
		if (labelText != null)
			labelText = Local.getString((String) Utils.getReferenceObject(scope, labelText));
		return labelText;
	}

	/**
	 * sets the common properties like field Id, For submit, display for refresh
	 * etc.
	 */
	private static void bindCommon(final FormField field, JSONObject fieldAttr,
			JSONObject scope) throws Exception {
		// Read with getString rather than an opt* call, so no default id is supplied.
		field.setFieldId(fieldAttr.getString(NamedOption.unscramble("")));
		// The resolved reference is cast to String and trimmed, so a null result would throw here.
		// Its comparison with a fixed value decides the mandatory flag.
		final String fieldValue = (String) Utils.getReferenceObject(scope, fieldAttr.optString(CryptoProvider.deobfuscate(""), ""));
		if (fieldValue.trim().equals(NamedOption.unscramble("")))
			field.setMandatory(true);
		else
			field.setMandatory(false);
		// The first branch stores the property path so refreshValue can re-read it later; the
		// second sets a one-time value that has no binding.
		if (fieldAttr.has(CryptoProvider.deobfuscate(""))) {
			field.setBoundProperty(fieldAttr
					.getString(NamedOption.unscramble("")));
			bindValue(field, scope);
		} else if (fieldAttr.has(CryptoProvider.deobfuscate(""))) {
          field.setValue((String) Utils.getReferenceObject(scope, 
        		  fieldAttr.getString(NamedOption.unscramble(""))));
		}
	}

	private static void bindValue(FormField field, JSONObject scope)
			throws Exception {
		// A null lookup leaves the current value unchanged. A JSONObject contributes one named
		// member, and any other type contributes its toString().
		Object boundValue = Utils.getReferenceObject(scope, field.getBoundProperty());
		if (boundValue != null) {
			if (boundValue instanceof JSONObject)
				field.setValue(((JSONObject) boundValue)
						.getString(CryptoProvider.deobfuscate("")));
			else
				field.setValue(boundValue.toString());
		}
	}

	/**
	 * Creates a text field control.
	 */
	public static FormField createEditText(Context context, JSONObject fieldAttr,
			JSONObject scope) throws Exception {
		int maxLength = fieldAttr.optInt(NamedOption.unscramble(""),
				DEFAULT_MAX_LENGTH);
		// Only construction runs on the UI thread and is waited for; filters, style and binding
		// follow on the calling thread.
		AEditText textEdit = (AEditText) Utils
				.runOnUIThreadAndWaitForResult(new PlainEditTextFactory(
						context, fieldAttr, scope));
		// Replaces any existing filters with a single length cap, for example 30 characters when
		// the attribute is absent.
		textEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		textEdit.setPadding(0, 0, 0, 0);

		ThemeStyles.applyStyleByIndex(context, textEdit, null, STYLE_PLAIN);
		// Multi-line only when the attribute is explicitly true; a missing attribute means single
		// line.
		if (!fieldAttr.optBoolean(CryptoProvider.deobfuscate(""), false))
			textEdit.setSingleLine();

		bindCommon(textEdit, fieldAttr, scope);
		// Full width with wrapped height, centered vertically within its TableRow.
		final TableRow.LayoutParams flp = new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		textEdit.setLayoutParams(flp);

		return textEdit;
	}

	/**
	 * Creates a numeric field accepting signed decimal values.
	 */
	public static FormField createTextArea(Context context,
			JSONObject fieldAttr, JSONObject scope) throws Exception {
		int maxLength = fieldAttr.optInt(CryptoProvider.deobfuscate(""),
				DEFAULT_MAX_LENGTH);
		AEditText numberField = (AEditText) Utils
				.runOnUIThreadAndWaitForResult(new PlainEditTextFactory(
						context, fieldAttr, scope));
		numberField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		numberField.setPadding(0, 0, 0, 0);

		// Allows digits with an optional sign and a decimal point.
		numberField.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		numberField.setEllipsize(TextUtils.TruncateAt.END);
		ThemeStyles.applyStyleByIndex(context, numberField, null, STYLE_TOKEN);
		bindCommon(numberField, fieldAttr, scope);
		final TableRow.LayoutParams flp = new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		numberField.setLayoutParams(flp);

		return numberField;
	}

	/**
	 * Creates a password field.
	 */
	public static FormField createPasswordField(Context context,
			JSONObject fieldAttr, JSONObject scope) throws Exception {
		int maxLength = fieldAttr.optInt(CryptoProvider.deobfuscate(""),
				DEFAULT_MAX_LENGTH);
		// Uses EditTextFactory rather than PlainEditTextFactory.
		AEditText passwordEdit = (AEditText) Utils
				.runOnUIThreadAndWaitForResult(new EditTextFactory(
						context, fieldAttr, scope));
		passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		passwordEdit.setPadding(0, 0, 0, 0);

		ThemeStyles.applyStyleByIndex(context, passwordEdit, null, STYLE_PLAIN);
		if (!fieldAttr.optBoolean(NamedOption.unscramble(""), false))
			passwordEdit.setSingleLine();

		bindCommon(passwordEdit, fieldAttr, scope);
		final TableRow.LayoutParams flp = new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		passwordEdit.setLayoutParams(flp);
		ThemeStyles.applyStyleByIndex(context, passwordEdit, null, STYLE_PLAIN);
		// Set after styling and binding, so this password input type is the one left on the view.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return passwordEdit;
	}

	/**
	 * Creates a label.
	 */
	public static FormField createLabel(Context context,
			JSONObject fieldAttr, JSONObject scope) throws Exception {
		
		// Side effect: stores this context in the static field.
		ComponentFactory.context = context;
		String labelText = fieldAttr.optString(NamedOption.unscramble(""), null);
		ALabelView labelView = new ALabelView(context);
		TextStyle labelTs = ThemeStyles.getDeepNestedFont(context);
		// With no direct text attribute, the label comes from a nested JSON object, which
		// getJSONObject requires to be present.
		if (labelText == null) {
			JSONObject txtJSON = fieldAttr.getJSONObject(CryptoProvider.deobfuscate(""));

			/*
			 * Assemble texts with associated different styles.
			 */
			String plainText = ItemParser.resolveText(txtJSON, scope);
			JSONArray objs = null;

			ThemeStyles.applyStyleByIndex(context, labelView, null,
					STYLE_LABEL);
			if (txtJSON.has(NamedOption.unscramble(""))) {

				// The current nested font's size and colors serve as defaults for anything the
				// JSON leaves out. The view then uses the caption size, which is two units
				// smaller.
				labelTs = Utils.getFont(txtJSON,
						null, (int) labelTs.getTextSize(),
						labelTs.getTextColor(), labelTs.getBackgroundColor());
				labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTs.getCaptionSize());
				labelView.setTextColor(labelTs.getTextColor());
				labelView.setTypeface(labelTs.getTypeface());

			}
			if (txtJSON.has(CryptoProvider.deobfuscate(""))) {
				String justify = txtJSON.getString(NamedOption.unscramble(""));
				// Matches the value against three options; any other value keeps the gravity set
				// by the style.
				if (CryptoProvider.deobfuscate("").equals(justify))
					labelView.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
				else if (NamedOption.unscramble("").equals(justify))
					labelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				else if (CryptoProvider.deobfuscate("")
						.equals(justify))
					labelView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
			}

			if (txtJSON.has(NamedOption.unscramble(""))) {
				// Template branch: objs supplies the data and labelTs the default style for the
				// spannable text.
				TextTemplate txtTemplate = ItemParser.parseTemplate(txtJSON);
				objs = txtJSON
						.optJSONArray(CryptoProvider.deobfuscate(""));
				/*
				 * Format the text using objs as the data and the default style
				 */
				labelView.setText(txtTemplate.formatSpannable(scope.clone(), objs,
						labelTs, txtJSON.optString(NamedOption.unscramble("")))); 
				
			} else
				labelView.setText(plainText);

		} else {
    		// A direct text attribute is resolved in scope and localized, the same way as in
    		// getLabelText.
    		labelView.setText(Local.getString((String) Utils.getReferenceObject(scope, labelText)));
			ThemeStyles.applyStyleByIndex(context, labelView, null, STYLE_LABEL);
		}

		final TableRow.LayoutParams flp = new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		labelView.setLayoutParams(flp);
		labelView.setPadding(0, 0, 0, 0);
		// Binding runs last, after the text, layout and padding are set.
		bindCommon(labelView, fieldAttr, scope);

		return labelView;

	}

	public static FormField createDateTime(Context context,
			JSONObject fieldAttr, JSONObject scope, final String defaultTitle)
			throws Exception {
		// The picker starts at the current date and time.
		final Calendar c = Calendar.getInstance();
		ADateTimePick button = new ADateTimePick(context, c, defaultTitle);
		bindCommon(button, fieldAttr, scope);
		return button;

	}

	/**
	 * Creates a terms and conditions view.
	 */
	public static FormField createTermsAndConds(Context context,
			JSONObject fieldAttr, JSONObject scope, final String defaultTitle)
					throws Exception {
		// Built on the UI thread from the attributes and scope and waited for, then bound.
		ATermAndCondsView button = (ATermAndCondsView) Utils
				.runOnUIThreadAndWaitForResult(new TermsViewFactory(
						context, fieldAttr, scope));
		bindCommon(button, fieldAttr, scope);

		return button;
	}

	/**
	 * Creates a spinner or picker with options.
	 */
	public static FormField createDropList(Context context,
			JSONObject fieldAttr, JSONObject scope) throws Exception {
		NamedOption[] dropdownEntries;
		JSONArray options = null;
		JSONObject optionsDef = fieldAttr
				.optJSONObject(CryptoProvider.deobfuscate(""));

		// Options come from the first matching source, checked in order: a data source resolved in
		// scope, an inline array, or the result of invoking a named module.
		if (optionsDef.has(NamedOption.unscramble("")))
			options = Utils.getDataSource(optionsDef,
					scope);
		else if (optionsDef.has(CryptoProvider.deobfuscate(""))) {
			options = optionsDef.optJSONArray(NamedOption.unscramble(""));
		}
		else {
			String moduleName = optionsDef.getString(CryptoProvider.deobfuscate(""));
			JSONObject result = Utils.invokeModule(context, moduleName);
			options = result.getJSONArray(NamedOption.unscramble(""));
		}

		// Each option entry must provide both string members, because both are read with
		// getString.
		dropdownEntries = new NamedOption[options.length()];
		for (int index = 0; index < options.length(); index++) {
			JSONObject entry = options.getJSONObject(index);
			dropdownEntries[index] = new NamedOption(
					entry.getString(CryptoProvider.deobfuscate("")),
					entry.getString(NamedOption.unscramble("")), entry);
		}
		FormField result;
		// Fewer than 10 options use an ADropList with OptionAdapter; otherwise an APickList is
		// used. For example, 9 options give ADropList and 10 give APickList.
		if (options.length() < 10) {
			result = new ADropList(context);
			
			ArrayAdapter<NamedOption> dropDownAdapter = new OptionAdapter(
					context, R.layout.multiline_spinner_dropdown_item,
					dropdownEntries, context);
			dropDownAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			((ADropList) result).setAdapter(dropDownAdapter);
		} else
			result = new APickList(context, dropdownEntries);

		((View) result).setPadding(0, 0, 0, 0);

		bindCommon(result, fieldAttr, scope);
		return result;
	}

	public static FormField createTokenField(Context context,
			JSONObject fieldAttr, JSONObject scope, String tooltip)
			throws Exception {
		// Token fields default to a 6-character cap.
		int maxLength = fieldAttr.optInt(CryptoProvider.deobfuscate(""),
				6);
		ATokenView textEdit = (ATokenView) Utils.runOnUIThreadAndWaitForResult(
				new TokenViewFactory(
						fieldAttr, scope, context));
		textEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		textEdit.setPadding(0, 0, 0, 0);

		ThemeStyles.applyStyleByIndex(context, textEdit, null, STYLE_TOKEN);
		bindCommon(textEdit, fieldAttr, scope);
		final TableRow.LayoutParams flp = new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		textEdit.setLayoutParams(flp);
		return textEdit;
	}

	/**
	 * Called to re-sync an existing field: bound fields are refilled from scope, and unbound ones
	 * are only validated.
	 */
	public static void refreshValue(FormField field, JSONObject scope)
			throws Exception {
		if (field.getBoundProperty() != null)
			bindValue(field, scope);
		else
			field.validate();

	}

	public static FormField createPillButton(Context context,
			JSONObject fieldAttr, JSONObject scope, final String operation)
			throws Exception {
		// Built on the UI thread from the full attributes and scope, then given its id and value
		// by bindCommon.
		APillButtonView field = (APillButtonView) Utils
				.runOnUIThreadAndWaitForResult(new PillButtonFactory(context,
						fieldAttr, scope));

		bindCommon(field, fieldAttr, scope);
		return field;
	}

	// Decodes a string whose characters alternate between two XOR keys.
	public static String decodeString(Object str) {
		String input = (String) str;
		int length = input.length();
		char[] chars = new char[length];
		int index = length - 1;
		// Same backward walk as the other decoders: the character at index gets 0x3b and the one
		// before it gets 0x53. For an odd-length string, the first character gets 0x3b.
		while (index >= 0) {
			chars[index] = (char) (input.charAt(index) ^ 0x3b);
			int previous = index - 1;
			if (previous < 0)
				break;
			index = previous - 1;
			chars[previous] = (char) (input.charAt(previous) ^ 0x53);
		}
		return new String(chars);
	}

}
