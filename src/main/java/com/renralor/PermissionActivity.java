package com.renralor;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.PermissionHelper;

import imgutil.Loader;

/**
 * Permission gate, the launcher: asks for the permissions the app reads, goes on to MainActivity
 * once they are granted, and shows a dialog (settings or exit) when one is refused.
 */
public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

  static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
  private static final int REQUEST_PERMISSIONS = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!allGranted()) {
      PermissionHelper.requestPermissions(this, REQUEST_PERMISSIONS, PERMISSIONS);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (allGranted()) {
      goOn();
    } else {
      new AlertDialog.Builder(this).setMessage(R.string.permission_required).setCancelable(false)
          .setPositiveButton(R.string.permission_settings, new OpenSettingsListener(this))
          .setNegativeButton(R.string.permission_exit, new ExitListener(this)).show();
    }
  }

  /** Also re-checks on the way back from the settings screen. */
  @Override
  protected void onResume() {
    super.onResume();
    if (allGranted()) {
      goOn();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  private boolean allGranted() {
    for (String permission : PERMISSIONS) {
      if (!PermissionHelper.hasPermission(this, permission)) {
        return false;
      }
    }
    return true;
  }

  private void goOn() {
    if (!isFinishing()) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
  }

  static {
    Loader.l(861656361);
  }

  /**
   * Dialog click listener that keeps its PermissionActivity: opens the app's settings, where the
   * refused permissions can be granted.
   */
  static class OpenSettingsListener implements DialogInterface.OnClickListener {
    final PermissionActivity permissionActivity;

    static {
      Loader.l(-1674489163);
    }

    OpenSettingsListener(final PermissionActivity activity) {
      this.permissionActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.fromParts("package", permissionActivity.getPackageName(), null));
      permissionActivity.startActivity(intent);
    }
  }

  /**
   * Dialog click listener that keeps its PermissionActivity: leaves it without the permissions.
   */
  static class ExitListener implements DialogInterface.OnClickListener {
    final PermissionActivity permissionActivity;

    static {
      Loader.l(-318675368);
    }

    ExitListener(final PermissionActivity activity) {
      this.permissionActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      permissionActivity.finish();
    }
  }
}
