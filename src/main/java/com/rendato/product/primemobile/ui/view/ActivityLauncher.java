/*
 * Turns a configuration object into the next screen and starts it, then closes the current
 * activity. accept gets a startup sub-object and a module config, resets the session timeout,
 * builds reference data when needed, picks the target activity from the page type and the device
 * type, stores the user id, and passes the configs to the new activity as intent extras.
 * storeUserId is static, so it can be called without a launcher instance.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.rendato.product.primemobile.common.JsonCallback;
import com.rendato.product.primemobile.common.utils.SessionTimeOut;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.ScreenRegistry;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;

import org.json.custom.JSONObject;

final class ActivityLauncher implements JsonCallback {

    final String userId;
    final Activity activity;

    ActivityLauncher(Activity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void accept(JSONObject config) throws Exception {
        Context context = activity.getBaseContext();
        JSONObject startupConfig = config.optJSONObject(Contact.xorDecode(""));
        // The module name is a required string, so getString throws if it is missing and accept
        // stops before any session or preference change.
        JSONObject nextActivityConfig = Utils.invokeModule(context,
                config.getString(CrashlyticsHandler.unscramble("")));
        String pageType = nextActivityConfig.getString(Contact.xorDecode(""));

        // reset session delay
        SessionTimeOut.getInstance(context).setSessionDelay(Integer.valueOf(startupConfig.optString(CrashlyticsHandler.unscramble(""), Contact.xorDecode(""))));
        // The delay is set before the timer is reset, so the restarted timer uses the new value
        // from the startup config.
        SessionTimeOut.getInstance(context).resetTimerDisableClick();

        JSONObject referenceObject = null;
        // referenceObject stays null unless the module config has this key, and it is only put
        // into the intent for one page type.
        if (nextActivityConfig.has(CrashlyticsHandler.unscramble("")))
            referenceObject = Utils.processContentData(context, nextActivityConfig, startupConfig);
        String language = config.optString(Contact.xorDecode(""));

        Intent intent;
        // On tablets every page type except one is routed to TabletScreen; on phones the class
        // registered for the page type is always used.
        if(UiDrawables.isTablet()) {
            if (pageType.equals(CrashlyticsHandler.unscramble("")))
                intent = new Intent(context, ScreenRegistry.getActivityClass(pageType));
            else
                intent = new Intent(context, TabletScreen.class);
        } else {
            intent = new Intent(context, ScreenRegistry.getActivityClass(pageType));
        }

        // remember the user id
        storeUserId(context, userId);

        // The intent is started from the base context, not from the activity, and starting an
        // activity from a non-activity context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (pageType.equals(CrashlyticsHandler.unscramble(""))) {
            intent.putExtra(Contact.xorDecode("") , nextActivityConfig);
            intent.putExtra(CrashlyticsHandler.unscramble(""), referenceObject);
        }
        intent.putExtra(Contact.xorDecode(""), language);
        intent.putExtra(CrashlyticsHandler.unscramble(""), startupConfig);
        context.startActivity(intent);
        // The current activity is finished after the new one starts, so back navigation does not
        // return to it.
        activity.finish();
    }

    // stores the user id in the preferences and in the config
    static void storeUserId(Context context, String userId) {
        // The user id is written to a private preferences file and to the in-memory config, so
        // both hold the same value.
        SharedPreferences preferences = context.getSharedPreferences(Contact.xorDecode(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CrashlyticsHandler.unscramble(""), userId);
        // commit writes synchronously, so the calling thread waits until the value is stored.
        editor.commit();
        Utils.putConfig(Contact.xorDecode(""), userId);
    }
}
