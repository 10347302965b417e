/*
 * Base activity that inflates standard_layout in onCreate. Subclasses add their content through
 * setContentLayout, which must run after onCreate because both containers it looks for are found
 * in that inflated layout.
 */
package com.rendato.product.primemobile.ui.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.rendato.product.primemobile.R;

/**
 * Base of the native form screens (login, soft token): the standard layout, whose main area shows
 * the content the screen builds.
 */
public abstract class StandardScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standard_layout);
    }

    /** Shows the content in the main area, below the banner; alone once the screen was emptied. */
    public void setContentLayout(View content) {
        // subMainLayout is preferred; mainLayout is used only when the sub area is not in the
        // current view tree.
        ViewGroup area = (ViewGroup) findViewById(R.id.subMainLayout);
        (area != null ? area : (ViewGroup) findViewById(R.id.mainLayout)).addView(content);
    }
}
