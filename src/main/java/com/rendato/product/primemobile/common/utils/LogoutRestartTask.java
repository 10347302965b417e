/*
 * Applies Utils.settingAfterLogout, then either opens SessionTimeOut.loginActivityClass in a new
 * task and finishes the current activity, or relaunches the package's launcher activity with
 * CLEAR_TOP. Both paths put a boolean extra set to true on the intent they start.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

final class LogoutRestartTask implements Runnable {
    final Context context;
    final boolean returnToLogin;

    LogoutRestartTask(Context context, boolean returnToLogin) {
        this.context = context;
        this.returnToLogin = returnToLogin;
    }

    @Override
    public void run() {
        Utils.settingAfterLogout(this.context);
        if (this.returnToLogin) {
            // The intent is built from the application context, and NEW_TASK allows the login
            // activity to start outside the current task.
            Intent intent = new Intent(this.context.getApplicationContext(), SessionTimeOut.loginActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(DeviceInfo.decodeString(""), true);
            this.context.startActivity(intent);
            // finish needs an Activity; with any other context the cast throws and only an error
            // is logged, after the login screen has already been started.
            try {
                ((Activity) this.context).finish();
                return;
            } catch (Exception e) {
                Utils.logError(CryptoHelper.decodeString(""), DeviceInfo.decodeString(""));
                return;
            }
        }
        // Relaunch path: the package's launch intent with CLEAR_TOP brings an existing launcher
        // activity to the front and closes the activities above it.
        Intent intentMain = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMain.putExtra(CryptoHelper.decodeString(""), true);
        this.context.startActivity(intentMain);
    }
}
