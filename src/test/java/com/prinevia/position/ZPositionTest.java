/*
 * Checks ZPosition.distanceTo against ellipsoid distances along the equator and along a meridian
 * to within a metre, and requires exactly zero for identical points.
 */
package com.prinevia.position;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZPositionTest {

    @Test
    public void distanceToFollowsTheEllipsoid() {
        // one degree of longitude on the equator, and one of latitude from the equator (WGS84)
        assertEquals(111319.49, new ZPosition(0, 0).distanceTo(new ZPosition(0, 1)), 1);
        assertEquals(110574.39, new ZPosition(0, 0).distanceTo(new ZPosition(1, 0)), 1);
        assertEquals(0, new ZPosition(48.85, 2.35).distanceTo(new ZPosition(48.85, 2.35)), 0);
    }
}
