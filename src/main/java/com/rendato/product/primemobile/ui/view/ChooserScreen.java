/*
 * Subclass of StandardScreen whose onCreate only delegates to the parent, so creation behaves the
 * same.
 */
package com.rendato.product.primemobile.ui.view;

import android.os.Bundle;

public class ChooserScreen extends StandardScreen {
    public ChooserScreen() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
