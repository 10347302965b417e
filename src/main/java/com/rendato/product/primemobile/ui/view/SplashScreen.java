/*
 * Shows the splash layout and, when created, stores the activity in the static instance field.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.Activity;
import android.os.Bundle;

import com.rendato.product.primemobile.R;

public class SplashScreen extends Activity {
    public static SplashScreen instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        instance = this;
    }
}
