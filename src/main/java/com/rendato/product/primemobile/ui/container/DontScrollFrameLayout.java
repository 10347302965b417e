/*
 * A FrameLayout that adds nothing of its own. It has only a Context constructor, so it is built in
 * code.
 */
package com.rendato.product.primemobile.ui.container;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page view that scrolls by itself, so the page is not put in a ScrollView.
 */
public class DontScrollFrameLayout extends FrameLayout {
    public DontScrollFrameLayout(Context context) {
        super(context);
    }
}
