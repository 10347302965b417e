/*
 * Builds a screen in code with a URL-typed EditText preset to Utils.getServerURL and a save button
 * below it in a vertical layout. Saving is left to SaveServerClickListener, which receives this
 * activity and the EditText so it can read the typed value.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.Utils;

/**
 * Edits the URL of the server that the app calls.
 */
public class ServerSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText url = new EditText(this);
        // The URI variation asks for a keyboard suited to typing addresses.
        url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        url.setText(Utils.getServerURL(this));
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(new SaveServerClickListener(this, url));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(url);
        layout.addView(save);
        setContentView(layout);
    }
}
