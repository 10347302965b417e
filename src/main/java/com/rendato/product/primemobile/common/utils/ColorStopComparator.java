/*
 * Sorts color stops by ascending position; Double.compare orders NaN after every number and -0.0
 * before 0.0.
 */
package com.rendato.product.primemobile.common.utils;

import java.util.Comparator;

/**
 * Orders color stops by their position.
 */
class ColorStopComparator implements Comparator<RainbowBackground.Colors> {
    @Override
    public int compare(RainbowBackground.Colors first, RainbowBackground.Colors second) {
        return Double.compare(first.position, second.position);
    }
}
