package com.renralor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import imgutil.Loader;

/**
 * Lifecycle and permission results are all handled natively. The static block must therefore load
 * imgutil before the activity is created.
 */
public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

  @Override
  protected native void onCreate(Bundle savedInstanceState);

  @Override
  public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  @Override
  protected native void onResume();

  @Override
  protected native void onPause();

  static {
    // Used to load the 'imgutil' library on application startup.
    System.loadLibrary("imgutil");
    Loader.l(861656361);
  }

}
