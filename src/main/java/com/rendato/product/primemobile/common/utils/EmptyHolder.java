/*
 * Class with no fields and no behaviour beyond its package-private no-argument constructor.
 */
package com.rendato.product.primemobile.common.utils;

class EmptyHolder {
    EmptyHolder() {
    }
}
