/*
 * Collects challenge values for the currently selected token configuration and checks them. When
 * the store is active it also checks a PIN, then replaces the form with a read-only response
 * computed from those values. onCreate builds one labelled numeric field per configured token
 * field, in configuration order, plus an optional PIN row and OK and Reset buttons. onClick puts
 * every button press through a session-expiry check first. submit reads the inputs by the same
 * index as the configuration's fields, so fieldInputs and that field array must stay aligned, and
 * showResult swaps the layout for the response row and a Copy button that puts the response on the
 * clipboard.
 */
package com.rendato.product.mobile;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rendato.product.mobile.base.BaseActivity;
import com.rendato.product.mobile.base.BaseMenuActivity;
import com.rendato.product.mobile.utils.AppSettingsUtils;
import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.mobileServer.configs.TokenField;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.TokenWithFingerprint;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.container.ATable;
import com.rendato.product.primemobile.ui.contents.type.carousel.Rotator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChallengeActivity extends BaseMenuActivity {

	/**
	 * View ids shared by the layout rules and by onClick's dispatch; showResult reuses TABLE_ID
	 * after clearing the old views, so the Copy button can still be placed below the new table.
	 */
	private static final int TABLE_ID = 2, BUTTON_OK_ID = 3, BUTTON_RESET_ID = 4, BUTTON_COPY_ID = 5;

	/**
	 * One input per token field, in the same order as the configuration's field array; submit and
	 * clearFields index it by that position.
	 */
	private List<EditText> fieldInputs;

	/**
	 * Stays null unless the store was active when onCreate ran; clearFields checks for that.
	 */
	private EditText pinField;

	protected DisplayMetrics metrics;

	/**
	 * Set only by showResult, so it is read only by the Copy button that showResult creates.
	 */
	private EditText responseField;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ATable table = new ATable(this);
		table.setId(TABLE_ID);
		RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Positions the table below the sibling view with id 1 in the content layout.
		tableParams.addRule(RelativeLayout.BELOW, 1);
		table.setLayoutParams(tableParams);

		// Zero width with weights 0.45 and 0.55 splits each row between label and field, 45% to
		// 55%.
		TableRow.LayoutParams labelParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.45f);
		labelParams.gravity = Gravity.CENTER_VERTICAL;

		TableRow.LayoutParams fieldParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.55f);
		fieldParams.gravity = Gravity.CENTER_VERTICAL;

		// Fields of the configuration at the store's selected index; submit reads the same entry
		// again, so the selection must not change in between.
		TokenField[] challengeFields = TokenConfigStore.getInstance().getTokenConfigurations()[TokenConfigStore.getInstance().getSelectedIndex()].getTokenFields();
		this.fieldInputs = new ArrayList<EditText>(challengeFields.length);
		TextView label;
		EditText field;
		for (int i = 0; i < challengeFields.length; i++) {
			label = new TextView(this);
			label.setText(challengeFields[i].getLabel());
			label.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
			label.setIncludeFontPadding(false);
			label.setLayoutParams(labelParams);
			ThemeStyles.applyTextViewStyleByIndex(this, label, 4);

			field = new EditText(this);
			field.setSingleLine();
			field.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.smallPadding + UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
			field.setLayoutParams(fieldParams);
			// Challenge inputs take digits only.
			field.setInputType(InputType.TYPE_CLASS_NUMBER);
			ThemeStyles.applyStyleByIndex(this, field, null, 0);
			AppSettingsUtils.setupEditTextInput(field, 1, challengeFields[i].getLength(), challengeFields[i].getFieldType());
			this.fieldInputs.add(field);
			table.addView(ATableRow.create(this, label, field, false));
		}
		// The PIN row appears only when the store is active; submit checks the same flag before
		// reading pinField.
		if (TokenConfigStore.getInstance().isActive()) {
			table.addSpacer();
			label = new TextView(this);
			label.setText(R.string.pin);
			label.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
			label.setLayoutParams(labelParams);
			label.setIncludeFontPadding(false);
			ThemeStyles.applyTextViewStyleByIndex(this, label, 4);

			this.pinField = new EditText(this);
			this.pinField.setSingleLine();
			this.pinField.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.smallPadding + UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
			this.pinField.setLayoutParams(fieldParams);
			// Numeric password input masks the digits as they are typed.
			this.pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			ThemeStyles.applyStyleByIndex(this, this.pinField, null, 0);
			table.addView(ATableRow.create(this, label, this.pinField, false));
		}

		Button ok = new Button(this);
		ok.setId(BUTTON_OK_ID);
		ok.setText(R.string.btn_ok);
		ok.setPadding(0, UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// OK sits under the table and Reset under OK, both full width with 40dp side margins.
		buttonParams.addRule(RelativeLayout.BELOW, TABLE_ID);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.setMargins(UiDrawables.dipToPixels(40f), UiDrawables.dipToPixels(30f), UiDrawables.dipToPixels(40f), 0);
		ok.setLayoutParams(buttonParams);
		ThemeStyles.applyButtonBackground(this, ok);
		ok.setOnClickListener(this);

		Button reset = new Button(this);
		reset.setId(BUTTON_RESET_ID);
		reset.setText(R.string.btn_reset);
		reset.setPadding(0, UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing);
		buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.BELOW, BUTTON_OK_ID);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.setMargins(UiDrawables.dipToPixels(40f), UiDrawables.smallPadding, UiDrawables.dipToPixels(40f), 0);
		reset.setLayoutParams(buttonParams);
		ThemeStyles.applyButtonBackground(this, reset);
		reset.setOnClickListener(this);

		RelativeLayout linearLayout = new RelativeLayout(this);
		// Tablets get a fixed 40-pixel padding rather than the small padding.
		if (UiDrawables.isTablet()) {
			linearLayout.setPadding(40, 40, 40, 40);
		} else {
			linearLayout.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
		}
		linearLayout.addView(table);
		linearLayout.addView(ok);
		linearLayout.addView(reset);

		setContentLayout(linearLayout);
	}

	/**
	 * Validates the inputs, verifies the PIN when one is required, and on success hands the
	 * collected values to showResult; every failure shows a message or ends the activity and
	 * returns before showResult.
	 */
	protected void submit() {
		logInfo(TokenWithFingerprint.decode(""));

		TokenField[] challengeFields = TokenConfigStore.getInstance().getTokenConfigurations()[TokenConfigStore.getInstance().getSelectedIndex()].getTokenFields();
		List<String> challenges = new ArrayList<String>();

		// Stops at the first mandatory field (flag 1) that is empty, naming its label: with three
		// fields and only the second mandatory and blank, the message names the second label and
		// nothing is submitted. Optional fields are added even when empty, keeping the list
		// aligned with the configuration.
		for (int i = 0; i < challengeFields.length; i++) {
			String label = challengeFields[i].getLabel();
			String field = this.fieldInputs.get(i).getText().toString();
			logInfo(Rotator.decode("") + label);
			logInfo(TokenWithFingerprint.decode("") + field);

			// check the mandatory fields
			if (challengeFields[i].getMandatory() == 1 && !AppSettingsUtils.isNotEmpty(field)) {
				showMessage(R.string.msg_input, label);
				return;
			}
			challenges.add(field);
		}

		if (TokenConfigStore.getInstance().isActive()) {
			// Reads the PIN as a char array so the finally block can wipe it after the check.
			char[] pin = Utils.getChars(this.pinField);

			if (pin.length == 0) {
				showMessage(R.string.msg_pin_mandatory);
				return;
			}

			InputStream encBytes = null;
			try {
				// Decrypting the stored activation data with the PIN acts as the PIN check: any
				// exception, including a missing file, counts as a failed attempt.
				encBytes = openFileInput(Rotator.decode(""));
				SecureActivation.readEncryptedStream(encBytes, pin, true);

				// Reached only when decryption succeeded.
				BaseActivity.resetState(this, false);
			} catch (Exception e) {
				// countLaunch decides whether more attempts remain: true shows the wrong-PIN
				// message and keeps the form, false returns CODE_LOCKED to the caller and closes
				// the activity.
				if (BaseActivity.countLaunch(this)) {
					showMessage(R.string.msg_err_wrong_pin);
				} else {
					setResult(TokenWithFingerprint.CODE_LOCKED);
					finish();
				}
				return;
			} finally {
				// Runs on both success and failure, so the PIN array is cleared either way.
				Utils.clear(pin);
			}
		}

		// The values reach showResult in configuration order.
		String[] ce = new String[challenges.size()];
		challenges.toArray(ce);

		logInfo(TokenWithFingerprint.decode(""));

		showResult(ce);
	}

	@Override
	public void onClick(final View view) {
		// Checked before any button is handled, so an expired session returns CODE_TIMEOUT to the
		// caller instead of submitting, clearing or copying.
		if (BaseActivity.isSessionExpired()) {
			setResult(TokenWithFingerprint.CODE_TIMEOUT);
			finish();
			return;
		}

		switch (view.getId()) {
		case BUTTON_OK_ID:
			this.submit();
			break;

		case BUTTON_RESET_ID:
			this.clearFields();
			break;

		case BUTTON_COPY_ID:
			// Copies the current response text through the clipboard service obtained here.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Rotator.decode(""));
			clipboard.setText(this.responseField.getText());
			break;
		}
	}

	/**
	 * Replaces everything under mainLayout with a single response row and a Copy button; the
	 * response comes from SecureActivation, using the store's session id and app key together with
	 * the challenge values.
	 */
	protected void showResult(String[] ce) {
		ViewGroup layout = (ViewGroup) findViewById(R.id.mainLayout);
		// Removing the old form first lets TABLE_ID be reused without clashing with the first
		// table.
		layout.removeAllViews();

		ATable table = new ATable(this);
		table.setId(TABLE_ID);
		RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tableParams.addRule(RelativeLayout.BELOW, 1);
		table.setLayoutParams(tableParams);

		TableRow.LayoutParams labelParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.45f);
		labelParams.gravity = Gravity.CENTER_VERTICAL;

		TableRow.LayoutParams fieldParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.55f);
		fieldParams.gravity = Gravity.CENTER_VERTICAL;

		TextView label = new TextView(this);
		label.setText(R.string.response);
		label.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
		label.setIncludeFontPadding(false);
		label.setLayoutParams(labelParams);
		ThemeStyles.applyTextViewStyleByIndex(this, label, 4);

		this.responseField = new EditText(this);
		this.responseField.setText(SecureActivation.getInstance().authenticate(TokenConfigStore.getInstance().getSessionId(), TokenConfigStore.getInstance().getAppKey(), ce));
		// With no key listener the user cannot type into the response.
		this.responseField.setKeyListener(null);
		this.responseField.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
		this.responseField.setLayoutParams(fieldParams);
		ThemeStyles.applyStyleByIndex(this, this.responseField, null, 0);
		table.addView(ATableRow.create(this, label, this.responseField, false));

		Button copy = new Button(this);
		copy.setId(BUTTON_COPY_ID);
		copy.setText(R.string.btn_copy);
		copy.setPadding(0, UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.BELOW, TABLE_ID);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Unlike OK and Reset, Copy has no side margins.
		buttonParams.setMargins(0, UiDrawables.smallPadding, 0, 0);
		copy.setLayoutParams(buttonParams);
		ThemeStyles.applyButtonBackground(this, copy);
		copy.setOnClickListener(this);

		RelativeLayout linearLayout = new RelativeLayout(this);
		if (UiDrawables.isTablet()) {
			linearLayout.setPadding(40, 40, 40, 40);
		} else {
			linearLayout.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
		}
		linearLayout.addView(table);
		linearLayout.addView(copy);

		setContentLayout(linearLayout);
	}

	/**
	 * Empties every challenge input and the PIN if shown, and moves focus to the first challenge
	 * field, so at least one configured field is required.
	 */
	protected void clearFields() {
		for (int i = 0; i < this.fieldInputs.size(); i++) {
			this.fieldInputs.get(i).setText("");
		}
		this.fieldInputs.get(0).requestFocus();
		if (this.pinField != null) {
			this.pinField.setText("");
		}
	}
}
