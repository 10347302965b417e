/*
 * Animates a view open or shut over 300 ms by moving its bottom margin, choosing the direction
 * from the view's visibility at construction time.
 */
package com.rendato.product.primemobile.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands a hidden view (shown at once, its bottom margin going up to 0) or collapses a shown one
 * (its bottom margin going down to minus its height, then hidden).
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final ViewGroup.MarginLayoutParams params;
    private final boolean expand;
    private final int from;
    private final int to;

    public ResizeAnimation(View view) {
        this.view = view;
        // The cast requires margin layout params; a parent that hands out plain ones makes the
        // constructor throw.
        this.params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        this.expand = view.getVisibility() != View.VISIBLE;
        this.from = expand ? params.bottomMargin : 0;
        this.to = expand ? 0 : -view.getHeight();
        setDuration(300);
        if (expand) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Collapsing a 120 px view gives from 0 and to -120, so halfway through the margin is -60;
        // expanding runs from the current margin, say -120, up to 0.
        params.bottomMargin = from + (int) ((to - from) * interpolatedTime);
        view.requestLayout();
        // Collapsing hides the view only at the last frame, so it stays laid out while the margin
        // shrinks.
        if (!expand && interpolatedTime >= 1f) {
            view.setVisibility(View.GONE);
        }
    }
}
