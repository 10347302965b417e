/*
 * Optionally closes the stored session, then either finishes the home screen or relaunches the
 * package's launcher activity. When clearSession is set, the stored session id is read from
 * private shared preferences and decrypted with KeyManager.cipherKey into Utils.sessionId. The
 * logout message is then switched off, a synchronous remote call is made and the local logout
 * settings are applied. Any exception stops the task with no logging and no further steps.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rendato.product.mobile.utils.KeyManager;
import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.primemobile.ui.view.HomeScreen;
import com.google.zxing.client.android.aj;

final class RestartAppTask implements Runnable {
    final Context context;
    final boolean clearSession;

    RestartAppTask(boolean clearSession, Context context) {
        this.clearSession = clearSession;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (this.clearSession) {
                Utils.sessionId = this.context.getSharedPreferences(aj.bA(""), Context.MODE_PRIVATE).getString(Utils.getSessionIdKey(this.context), null);
                // With no stored id there is nothing to close, so the remote call and the logout
                // settings are skipped.
                if (Utils.sessionId != null) {
                    Utils.sessionId = SecureActivation.decryptString(Utils.sessionId, KeyManager.cipherKey);
                    SessionTimeOut.getInstance(this.context).setMsgLogout(false);
                    Utils.invokeRemoteSynch(this.context, SecurityToolProxy.decodeString(""), null, false);
                    Utils.settingAfterLogout(this.context);
                }
            }
            // The context must be an Activity; otherwise the cast throws, and the empty catch ends
            // the task with nothing restarted.
            Activity activity = (Activity) this.context;
            // On the home screen, finishing it is the whole restart; from any other activity the
            // launcher activity is started again with CLEAR_TOP and a boolean extra.
            if (activity instanceof HomeScreen) {
                activity.finish();
                return;
            }
            Intent i = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra(aj.bA(""), true);
            this.context.startActivity(i);
        } catch (Exception e) {
        }
    }
}
