package com.renralor;

import android.content.DialogInterface;

import imgutil.Loader;

/**
 * A second dialog click listener for PermissionActivity: leaves without the permissions.
 */
class PermissionActivity$2 implements DialogInterface.OnClickListener {
  final PermissionActivity permissionActivity;

  static {
    Loader.l(-318675368);
  }

  PermissionActivity$2(final PermissionActivity activity) {
    this.permissionActivity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    permissionActivity.finish();
  }
}
