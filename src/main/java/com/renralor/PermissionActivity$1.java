package com.renralor;

import android.content.DialogInterface;

import imgutil.Loader;

/**
 * Dialog click listener that keeps its PermissionActivity. The click handling is native.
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
  public native void onClick(DialogInterface dialog, int which);
}
