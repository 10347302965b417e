/*
 * A checked exception type that has no fields or custom constructors.
 */
package com.rendato.product.mobile.utils;

public class ProbeException extends Exception {}
