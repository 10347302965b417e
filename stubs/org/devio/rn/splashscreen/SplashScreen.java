package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for react-native-splash-screen: a full-screen dialog over the activity until
 * JavaScript hides it.
 */
public class SplashScreen {
  private static Dialog splashDialog;

  public static void show(Activity activity) {
    splashDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
    // Unlike the library, this shows a plain coloured view, not the launch_screen layout.
    View view = new View(activity);
    view.setBackgroundColor(Color.rgb(0, 70, 140));
    splashDialog.setContentView(view);
    splashDialog.setCancelable(false);
    splashDialog.show();
  }

  public static void hide(Activity activity) {
    if (splashDialog != null) {
      splashDialog.dismiss();
      splashDialog = null;
    }
  }
}
