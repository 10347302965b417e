/*
 * WebView that reports whether its content can still scroll horizontally in a given direction,
 * which AViewPager asks before paging.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AWebView extends WebView {

    public boolean canScrollContent(int direction) {
        int offset = computeHorizontalScrollOffset();
        // Content 1000 px wide in a 400 px view gives range 600; an offset of 599 already counts
        // as the right edge because of the -1.
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public AWebView(Context context) {
        super(context);
    }

    public AWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
