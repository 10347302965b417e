/*
 * Numeric, password-masked EditText whose content is used as a PIN to decrypt stored files. The
 * four-argument constructor sets up the input and, if MobileTokenActivity reports the token
 * inactive, clears stored data and turns the field into a disabled, unmasked message. isMandatory
 * runs unlockWithPin with the entered characters. On failure it either clears the field for
 * another entry or locks it the same way, depending on BaseActivity.countLaunch. getValue builds a
 * two-element JSON array from Utils.getResponses on paramResponse and stores that array as
 * response.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.rendato.product.mobile.MobileTokenActivity;
import com.rendato.product.mobile.base.BaseActivity;
import com.rendato.product.mobile.utils.AppSettingsUtils;
import com.rendato.product.mobile.utils.JsonPayload;
import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.VersionTracker;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.FormField;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * An extension of the android.widget.EditText element
 */
public class ATokenView extends EditText implements FormField {

    private String fieldId;

    private String title;

    private String boundProperty;

    private boolean mandatory;

    private String[] response;

    private String[] paramResponse;

    /**
     * Kept for the static helpers that isMandatory and disableIfTokenInactive call.
     */
    private Context context;

    public void setResponse(String[] response) {
        this.response = response;
    }

    public String[] getResponse() {
        return response;
    }

    public ATokenView(Context context) {
        // This constructor sets no input type or masking and skips the inactive-token check.
        super(context);
        this.context = context;
        setHintTextColor(Color.LTGRAY);
    }

    public ATokenView(Context context, String placeholder, JSONObject json, String[] paramResponse) {
        super(context);
        this.context = context;
        setHintTextColor(Color.LTGRAY);
        setHint(placeholder);
        setParamResponse(paramResponse);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Runs last so its changes override the numeric password setup above.
        disableIfTokenInactive();
    }

    private void disableIfTokenInactive() {
        if (!MobileTokenActivity.isTokenActive(context)) {
            String msg = Local.getString(VersionTracker.unscramble(""));
            BaseActivity.clearStoredData(context);
            // Multi-line and disabled so the whole message shows and cannot be edited; the length
            // filter equals the message length, so the filter, which setText also applies, keeps
            // the full text.
            setSingleLine(false);
            setEnabled(false);
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(msg.length()) });
            setText(msg);
            // Removing the transformation shows the message as readable text rather than masked
            // dots.
            setTransformationMethod(null);
        }
    }

    public void setParamResponse(String[] paramResponse) {
        this.paramResponse = paramResponse;
    }

    public String[] getParamResponse() {
        return paramResponse;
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
        this.setText(value);
    }

    @Override
    public void setValid(boolean valid) {

    }

    @Override
    public boolean isValid() {
        return mandatory;
    }

    @Override
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    @Override
    public boolean isMandatory() {
        // Utils.getChars supplies this field's characters as the PIN array.
        char[] pin = Utils.getChars(this);
        if (unlockWithPin(context, pin)) {
            try {
                // setValid is empty in this class, so a successful unlock returns true here.
                setValid(true);
                return true;
            } catch (Exception e) {
                Utils.showMessage(context, Local.getString(context.getString(R.string.msg_err_wrong_pin)));
                return false;
            }
        } else {
            // If countLaunch returns true, the wrong-PIN message is shown and the field is cleared
            // and masked again; otherwise it is locked as in disableIfTokenInactive and the
            // message is also shown.
            if (BaseActivity.countLaunch(context)) {
                Utils.showMessage(context, Local.getString(context.getString(R.string.msg_err_wrong_pin)));
                setText("");
                setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                String msg = Local.getString(Local.unscramble(""));
                BaseActivity.clearStoredData(context);
                setSingleLine(false);
                setEnabled(false);
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(msg.length())});
                setText(msg);
                setTransformationMethod(null);
                Utils.showMessage(context, msg);
            }
            return false;
        }
    }

    private static boolean unlockWithPin(Context context, char[] pin) {
        try {
            // The same PIN decrypts all three files; any exception while opening, decrypting,
            // unzipping or parsing ends in the catch and returns false.
            byte[] unzipped = SecureActivation.readEncryptedStream(context.openFileInput(VersionTracker.unscramble("")), pin, true);
            // Uses the last zip entry when unzipLastEntry returns non-null, otherwise the
            // decrypted bytes as they are.
            byte[] zipped = AppSettingsUtils.unzipLastEntry(unzipped) != null ? AppSettingsUtils.unzipLastEntry(unzipped) : unzipped;
            org.json.JSONObject jsonPayload = new JsonPayload(zipped).toJson();

            // Settings are applied before the device id and app key are read, so a later failure
            // returns false with these settings already loaded.
            AppSettingsUtils.loadFromJson(jsonPayload);

            // store device id and app key in TokenConfigStore
            String deviceId = new String(SecureActivation.readEncryptedStream(context.openFileInput(Local.unscramble("")), pin, true));
            String appKey = new String(SecureActivation.readEncryptedStream(context.openFileInput(VersionTracker.unscramble("")), pin, true));
            TokenConfigStore.getInstance().setDeviceId(deviceId);
            TokenConfigStore.getInstance().setAppKey(appKey);

            // Reached only after every read and store above succeeded.
            BaseActivity.resetState(context, false);

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public Object getValue() {
        // Needs at least two elements in the returned array; items 0 and 1 go into the JSON array,
        // and the whole array is saved so getResponse returns it afterward.
        String[] enteredAndPrevious = Utils.getResponses(getParamResponse());
        //put both responses in a JSON array
        JSONArray array = new JSONArray();
        array.put(enteredAndPrevious[0]);
        array.put(enteredAndPrevious[1]);
        this.setResponse(enteredAndPrevious);
        return array;
    }

    @Override
    public String getKey() {
        // Returns the actual typed text, although the display shows masked dots.
        return this.getText().toString();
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
            this.setText("");
    }
}
