package com.rendato.product.primemobile.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
    final void buildLayout() {
        if (ThemeStyles.themeJson == null) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(AlertException.decodeString(""), false)) {
            overridePendingTransition(R.anim.prev_view_in, R.anim.prev_view_out);
        }
        String userId = getSharedPreferences(ResultHandlerFactory.ib(""), 0).getString(AlertException.decodeString(""), "");
        Utils.putConfig(ResultHandlerFactory.ib(""), userId);
        ATable table = new ATable(this);
        table.setId(2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(3, 1);
        table.setLayoutParams(layoutParams);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, -2, 0.4f);
        param1.gravity = 16;
        param1.setMargins(0, 0, UiDrawables.mediumSpacing, 0);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, -2, 0.6f);
        param2.gravity = 16;
        param2.setMargins(0, 0, 0, 0);
        TableRow.LayoutParams param3 = new TableRow.LayoutParams(0, -2, 1.0f);
        param3.gravity = 16;
        TextView label = new TextView(this);
        label.setIncludeFontPadding(false);
        EditText editText1 = new EditText(this);
        editText1.setText(userId);
        if (userId.equals("")) {
            label.setText(R.string.userId);
            label.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
            label.setLayoutParams(param1);
            ThemeStyles.applyTextViewStyleByIndex(this, label, 0);
            editText1.setHint(Local.getString(getString(R.string.enterYour), getString(R.string.userId)));
            editText1.setHintTextColor(-3355444);
            editText1.setSingleLine(true);
            editText1.setEllipsize(TextUtils.TruncateAt.END);
            editText1.setInputType(96);
            editText1.requestFocus();
            editText1.setLayoutParams(param2);
            ThemeStyles.applyStyleByIndex(this, editText1, null, 0);
            table.addView(ATableRow.create(this, label, editText1, false));
        } else {
            String loginText = Local.getString(Local.getString(AlertException.decodeString("")), userId);
            SpannableString text = new SpannableString(loginText);
            int nameStartPoi = loginText.indexOf(userId);
            if (nameStartPoi == -1) {
                nameStartPoi = loginText.length();
            }
            text.setSpan(new StyleSpan(1), 0, nameStartPoi, 34);
            ThemeStyles.applySpanStyle(this, text);
            label.setText(text);
            label.setPadding(0, 0, 0, 0);
            label.setLayoutParams(param3);
            label.setGravity(17);
            ATableRow row = new ATableRow(this);
            row.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
            row.addView(label, param3);
            table.addView(row);
        }
        TextView label1 = new TextView(this);
        label1.setIncludeFontPadding(false);
        label1.setText(R.string.password);
        label1.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
        label1.setLayoutParams(param1);
        ThemeStyles.applyTextViewStyleByIndex(this, label1, 0);
        EditText editText2 = new EditText(this);
        editText2.setHint(Local.getString(getString(R.string.enterYour), getString(R.string.password)));
        editText2.setHintTextColor(-3355444);
        editText2.setSingleLine(true);
        editText2.setEllipsize(TextUtils.TruncateAt.END);
        editText2.setInputType(129);
        editText2.setPadding(0, 0, 0, 0);
        editText2.setLayoutParams(param2);
        ThemeStyles.applyStyleByIndex(this, editText2, null, 0);
        table.addView(ATableRow.create(this, label1, editText2, false));
        table.build();
        Button enter = new Button(this);
        enter.setId(3);
        enter.setText(R.string.logon);
        enter.setPadding(0, UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(-1, -2);
        param4.addRule(3, 2);
        param4.addRule(14);
        param4.setMargins(UiDrawables.dipToPixels(40.0f), UiDrawables.dipToPixels(30.0f), UiDrawables.dipToPixels(40.0f), 0);
        enter.setLayoutParams(param4);
        ThemeStyles.applyButtonBackground(this, enter);
        enter.setOnClickListener(new LoginClickListener(this, editText1, editText2));
        RelativeLayout layout = new RelativeLayout(this);
        if (UiDrawables.isTablet()) {
            layout.setPadding(40, 40, 40, 40);
        } else {
            layout.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
        }
        layout.addView(enter);
        layout.addView(table);
        try {
            Button changeUser = new Button(this);
            Intent screenIntent = new Intent(this, ScreenRegistry.getActivityClass(ResultHandlerFactory.ib("")));
            if (userId.equals("")) {
                changeUser.setText(Local.getString(AlertException.decodeString("")));
                screenIntent.putExtra(ResultHandlerFactory.ib(""), AlertException.decodeString(""));
            } else {
                changeUser.setText(Local.getString(ResultHandlerFactory.ib("")));
                screenIntent.putExtra(AlertException.decodeString(""), ResultHandlerFactory.ib(""));
            }
            changeUser.setTag(screenIntent);
            changeUser.setPadding(0, UiDrawables.mediumSpacing, 0, UiDrawables.mediumSpacing);
            RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(-1, -2);
            param5.addRule(3, 3);
            param5.addRule(14);
            param5.setMargins(UiDrawables.dipToPixels(40.0f), UiDrawables.dipToPixels(30.0f), UiDrawables.dipToPixels(40.0f), 0);
            changeUser.setLayoutParams(param5);
            ThemeStyles.applyButtonBackground(this, changeUser);
            changeUser.setOnClickListener(new LaunchActivityClickListener(this, changeUser));
            layout.addView(changeUser);
        } catch (Exception e) {
            Utils.handleException(getApplicationContext(), e);
        }
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(1);
        mainLayout.addView(layout);
        TextView footer = ATableRow.createLabel(this, AlertException.decodeString(""), null);
        footer.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
        mainLayout.addView(footer);
        setContentLayout(mainLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.runOnUIThread(new LoginRetryRunnable(this));
    }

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.prev_view_in, R.anim.prev_view_out);
    }
}
