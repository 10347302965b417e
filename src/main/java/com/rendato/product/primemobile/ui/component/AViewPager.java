/*
 * ViewPager that leaves a horizontal drag to an AWebView that can still scroll that way, checked
 * with canScrollContent(-dx); other views use the default check.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AViewPager extends ViewPager {

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (dx != 0 && v instanceof AWebView) {
            return ((AWebView) v).canScrollContent(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    public AViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
