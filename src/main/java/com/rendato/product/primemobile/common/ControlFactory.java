/*
 * Factory whose create call builds an object and may throw any exception.
 */
package com.rendato.product.primemobile.common;

public interface ControlFactory {
    Object create() throws Exception;
}
