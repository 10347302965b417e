package com.renralor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import imgutil.Loader;

/**
 * Dialog click listener that keeps its PermissionActivity: opens the app's settings, where the
 * refused permissions can be granted.
 */
class PermissionActivity$1 implements DialogInterface.OnClickListener {
  final PermissionActivity permissionActivity;

  static {
    Loader.l(-1674489163);
  }

  PermissionActivity$1(final PermissionActivity activity) {
    this.permissionActivity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", permissionActivity.getPackageName(), null));
    permissionActivity.startActivity(intent);
  }
}
