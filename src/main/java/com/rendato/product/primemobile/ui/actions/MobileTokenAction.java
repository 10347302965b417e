/*
 * Navigation action that starts the mobile token activity with the forward slide transition,
 * following the same steps as the login action. The context is cast to Activity, and that activity
 * finishes only when the two decoded strings match; the method returns null.
 */
package com.rendato.product.primemobile.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rendato.product.mobile.MobileTokenActivity;
import com.rendato.product.mobile.utils.CommonStrings;
import com.rendato.product.primemobile.common.fingerprint.CryptoProvider;
import com.rendato.product.primemobile.ui.spi.NavigationAction;

import org.json.custom.JSONObject;

public class MobileTokenAction implements NavigationAction {
    public MobileTokenAction() {
    }

    @Override
    public View perform(Context ctx, JSONObject action) {
        Intent i = new Intent(ctx, MobileTokenActivity.class);
        ctx.startActivity(i);
        Activity act = (Activity)ctx;
        act.overridePendingTransition(com.rendato.product.primemobile.R.anim.next_view_in, com.rendato.product.primemobile.R.anim.next_view_out);
        // The comparison runs after startActivity, so the token screen is launched whether or not
        // the current one is finished.
        if (CommonStrings.decode("").equals(CryptoProvider.deobfuscate(""))) {
            act.finish();
        }

        return null;
    }
}
