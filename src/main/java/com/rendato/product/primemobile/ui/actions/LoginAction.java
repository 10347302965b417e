/*
 * Navigation action that starts the login screen from the given context and plays the forward
 * slide animation. The context is then used as an Activity, which finishes itself only when two
 * decoded strings compare equal, and null is returned so the caller gets no view.
 */
package com.rendato.product.primemobile.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.spi.NavigationAction;
import com.rendato.product.primemobile.ui.view.LoginScreen;

import org.json.custom.JSONObject;
import org.json.custom.JSONWriter;

public class LoginAction implements NavigationAction {
    public LoginAction() {
    }

    @Override
    public View perform(Context ctx, JSONObject action) {
        Intent i = new Intent(ctx, LoginScreen.class);
        ctx.startActivity(i);
        // The cast throws ClassCastException for a non-Activity context, but only after the login
        // screen has already been started.
        Activity act = (Activity)ctx;
        act.overridePendingTransition(com.rendato.product.primemobile.R.anim.next_view_in, com.rendato.product.primemobile.R.anim.next_view_out);
        if (JSONWriter.Ma("").equals(ContentHost.decrypt(""))) {
            act.finish();
        }

        return null;
    }
}
