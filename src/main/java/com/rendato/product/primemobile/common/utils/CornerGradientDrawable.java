/*
 * A GradientDrawable made from an orientation and a color array; corners, shape and other settings
 * keep GradientDrawable's defaults until the caller sets them.
 */
package com.rendato.product.primemobile.common.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * A gradient background of a themed row or button; its corners are set by the caller.
 */
public class CornerGradientDrawable extends GradientDrawable {

    /**
     * @param position 0 for a row that starts or ends a table, 1 for a middle row; the gradient is
     *                 drawn the same for both
     */
    public CornerGradientDrawable(Orientation orientation, int[] colors, int position) {
        // The colors are spread evenly from start to end along the orientation.
        super(orientation, colors);
    }
}
