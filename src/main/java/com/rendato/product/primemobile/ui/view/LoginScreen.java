/*
 * Builds a login form in code and sends the credentials. buildLayout reads the stored user id from
 * private preferences and copies it into the config. It then shows either an empty id field or a
 * bold greeting with the id, followed by a password field, a log-on button and a changeUser
 * button, stacked through RelativeLayout ids 2 and 3. The log-on button hands both fields to
 * LoginClickListener. login checks them, hashes the password and calls the server action with an
 * ActivityLauncher callback.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.ScreenRegistry;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.container.ATable;
import com.google.zxing.client.android.result.ResultHandlerFactory;

import org.json.custom.JSONObject;

public class LoginScreen extends StandardScreen {
    /**
     * Without a loaded theme the screen closes, since every view below is styled from ThemeStyles.
     */
    final void buildLayout() {
        if (ThemeStyles.themeJson == null) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(AlertException.decodeString(""), false)) {
            overridePendingTransition(R.anim.prev_view_in, R.anim.prev_view_out);
        }
        // Whether the stored id is empty decides the rest of the layout: an empty id selects the
        // editable id row and the first changeUser text and extra.
        String userId = getSharedPreferences(ResultHandlerFactory.ib(""), Context.MODE_PRIVATE).getString(AlertException.decodeString(""), "");
        Utils.putConfig(ResultHandlerFactory.ib(""), userId);
        ATable table = new ATable(this);
        // Id 2 lets the buttons anchor below the table; the table itself is placed below the view
        // with id 1.
        table.setId(2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 1);
        table.setLayoutParams(layoutParams);
        // A width of 0 with weights 0.4 and 0.6 splits each row 40/60 between label and field,
        // while rowParams takes the whole row.
        TableRow.LayoutParams labelParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.setMargins(0, 0, UiDrawables.mediumSpacing, 0);
        TableRow.LayoutParams fieldParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.6f);
        fieldParams.gravity = Gravity.CENTER_VERTICAL;
        fieldParams.setMargins(0, 0, 0, 0);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        rowParams.gravity = Gravity.CENTER_VERTICAL;
        TextView label = new TextView(this);
        label.setIncludeFontPadding(false);
        // Created and filled in both cases because LoginClickListener receives it either way; when
        // an id is stored, the field is never added to the layout and only carries that id.
        EditText userIdField = new EditText(this);
        userIdField.setText(userId);
        if (userId.equals("")) {
            label.setText(R.string.userId);
            label.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
            label.setLayoutParams(labelParams);
            ThemeStyles.applyTextViewStyleByIndex(this, label, 0);
            userIdField.setHint(Local.getString(getString(R.string.enterYour), getString(R.string.userId)));
            userIdField.setHintTextColor(Color.LTGRAY);
            userIdField.setSingleLine(true);
            userIdField.setEllipsize(TextUtils.TruncateAt.END);
            userIdField.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            userIdField.requestFocus();
            userIdField.setLayoutParams(fieldParams);
            ThemeStyles.applyStyleByIndex(this, userIdField, null, 0);
            table.addView(ATableRow.create(this, label, userIdField, false));
        } else {
            String loginText = Local.getString(Local.getString(AlertException.decodeString("")), userId);
            SpannableString text = new SpannableString(loginText);
            // Text before the id is made bold. For example, "Welcome back, alice" with id "alice"
            // gives nameStart 14, so characters 0 to 13 are bold; if the id is not found, the
            // whole text is bold.
            int nameStart = loginText.indexOf(userId);
            if (nameStart == -1) {
                nameStart = loginText.length();
            }
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, nameStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ThemeStyles.applySpanStyle(this, text);
            label.setText(text);
            label.setPadding(0, 0, 0, 0);
            label.setLayoutParams(rowParams);
            label.setGravity(Gravity.CENTER);
            ATableRow row = new ATableRow(this);
            row.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
            row.addView(label, rowParams);
            table.addView(row);
        }
        TextView passwordLabel = new TextView(this);
        passwordLabel.setIncludeFontPadding(false);
        passwordLabel.setText(R.string.password);
        passwordLabel.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
        passwordLabel.setLayoutParams(labelParams);
        ThemeStyles.applyTextViewStyleByIndex(this, passwordLabel, 0);
        EditText passwordField = new EditText(this);
        passwordField.setHint(Local.getString(getString(R.string.enterYour), getString(R.string.password)));
        passwordField.setHintTextColor(Color.LTGRAY);
        passwordField.setSingleLine(true);
        passwordField.setEllipsize(TextUtils.TruncateAt.END);
        // The text class combined with the password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setPadding(0, 0, 0, 0);
        passwordField.setLayoutParams(fieldParams);
        ThemeStyles.applyStyleByIndex(this, passwordField, null, 0);
        table.addView(ATableRow.create(this, passwordLabel, passwordField, false));
        table.build();
        Button enter = new Button(this);
        // The RelativeLayout chain runs from the table (id 2) to this button (id 3) to changeUser
        // below it.
        enter.setId(3);
        enter.setText(R.string.logon);
        enter.setPadding(0, UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing);
        RelativeLayout.LayoutParams enterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        enterParams.addRule(RelativeLayout.BELOW, 2);
        enterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        enterParams.setMargins(UiDrawables.dipToPixels(40.0f), UiDrawables.dipToPixels(30.0f), UiDrawables.dipToPixels(40.0f), 0);
        enter.setLayoutParams(enterParams);
        ThemeStyles.applyButtonBackground(this, enter);
        enter.setOnClickListener(new LoginClickListener(this, userIdField, passwordField));
        RelativeLayout layout = new RelativeLayout(this);
        // Tablets get a fixed padding of 40 raw pixels, not converted from dp.
        if (UiDrawables.isTablet()) {
            layout.setPadding(40, 40, 40, 40);
        } else {
            layout.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
        }
        layout.addView(enter);
        layout.addView(table);
        // If the target screen class cannot be resolved, only this button is left out and the rest
        // of the screen is still built.
        try {
            Button changeUser = new Button(this);
            Intent screenIntent = new Intent(this, ScreenRegistry.getActivityClass(ResultHandlerFactory.ib("")));
            // The button text and the extra on its intent both depend on whether an id is stored;
            // the intent reaches LaunchActivityClickListener as the button's tag.
            if (userId.equals("")) {
                changeUser.setText(Local.getString(AlertException.decodeString("")));
                screenIntent.putExtra(ResultHandlerFactory.ib(""), AlertException.decodeString(""));
            } else {
                changeUser.setText(Local.getString(ResultHandlerFactory.ib("")));
                screenIntent.putExtra(AlertException.decodeString(""), ResultHandlerFactory.ib(""));
            }
            changeUser.setTag(screenIntent);
            changeUser.setPadding(0, UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing);
            RelativeLayout.LayoutParams changeUserParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            changeUserParams.addRule(RelativeLayout.BELOW, 3);
            changeUserParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            changeUserParams.setMargins(UiDrawables.dipToPixels(40.0f), UiDrawables.dipToPixels(30.0f), UiDrawables.dipToPixels(40.0f), 0);
            changeUser.setLayoutParams(changeUserParams);
            ThemeStyles.applyButtonBackground(this, changeUser);
            changeUser.setOnClickListener(new LaunchActivityClickListener(this, changeUser));
            layout.addView(changeUser);
        } catch (Exception e) {
            Utils.handleException(getApplicationContext(), e);
        }
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(layout);
        TextView footer = ATableRow.createLabel(this, AlertException.decodeString(""), null);
        footer.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
        mainLayout.addView(footer);
        setContentLayout(mainLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is deferred to LoginRetryRunnable, posted to the UI thread rather than run inline
        // here.
        Utils.runOnUIThread(new LoginRetryRunnable(this));
    }

    /**
     * An empty id or password shows an alert and sends nothing. Only the SHA-1 hash of the
     * password goes into the request, alongside the id. Any exception while building or sending it
     * is swallowed without a message, and a null id or password throws before the try block.
     */
    public static void login(Activity activity, String userId, String password) {
        Utils.hideSoftInput(activity);
        if (userId.length() == 0 || password.length() == 0) {
            new AlertDialog.Builder(activity).setMessage(R.string.userPassNull).show();
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put(ResultHandlerFactory.ib(""), userId);
            param.put(AlertException.decodeString(""), Utils.getSHA1Hash(password));
            Utils.invokeAction(activity, ResultHandlerFactory.ib(""), param, new ActivityLauncher(activity, userId));
        } catch (Exception e) {
        }
    }

    /**
     * Plays the reverse transition after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.prev_view_in, R.anim.prev_view_out);
    }
}
