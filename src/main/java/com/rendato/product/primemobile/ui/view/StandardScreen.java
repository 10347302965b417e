package com.rendato.product.primemobile.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rendato.product.primemobile.R;

/**
 * Base of the phone screens: the standard layout (banner above, the screen's own content below).
 */
public class StandardScreen extends Activity {

    /**
     * Shows the standard layout with the given view as the screen's content.
     *
     * @param content the screen's content
     */
    public void setContentLayout(View content) {
        setContentView(R.layout.standard_layout);
        ((ViewGroup) findViewById(R.id.subMainLayout)).addView(content);
    }
}
