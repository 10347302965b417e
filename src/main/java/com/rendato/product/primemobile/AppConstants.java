/*
 * Holds app-wide constants: five strings computed by static decoding calls when the class loads,
 * and four boolean flags, two fixed on and two fixed off.
 */
package com.rendato.product.primemobile;

import com.rendato.product.primemobile.common.utils.PaymentRecord;
import com.rendato.product.primemobile.ui.contents.type.carousel.Rotator;

public final class AppConstants {
    /**
     * These strings come from method calls, so they are not compile-time constants and are read at
     * run time, while the boolean flags are inlined into callers.
     */
    public static final String valueA = Rotator.decode("");
    public static final String valueB = PaymentRecord.decodeString("");
    public static final String valueC = Rotator.decode("");
    public static final String valueD = PaymentRecord.decodeString("");
    public static final String valueE = Rotator.decode("");
    public static final boolean flagOnA = true;
    public static final boolean flagOnB = true;
    public static final boolean flagOffA = false;
    public static final boolean flagOffB = false;
}
