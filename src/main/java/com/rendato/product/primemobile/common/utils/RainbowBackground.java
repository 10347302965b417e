/*
 * A holder type only: Colors pairs a double position with an int color, both public and mutable.
 */
package com.rendato.product.primemobile.common.utils;

/**
 * A background blended from several color stops.
 */
public class RainbowBackground {

    /** One color stop: a color at a position along the gradient. */
    public static class Colors {
        public double position;
        public int color;
    }
}
