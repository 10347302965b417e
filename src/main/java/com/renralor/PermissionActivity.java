package com.renralor;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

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
          .setPositiveButton(R.string.permission_settings, new PermissionActivity$1(this))
          .setNegativeButton(R.string.permission_exit, new PermissionActivity$2(this)).show();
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

}
