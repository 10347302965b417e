package com.rendato.product.mobile.utils;

/**
 * This method transforms our parameter to a return value according to our anonymous implementation.
 *
 * @param <Parameter> Our incoming parameter
 * @param <Return> Returning datatype
 */
public interface Transformer<Parameter, Return> {
	Return apply(Parameter parameter);
}
