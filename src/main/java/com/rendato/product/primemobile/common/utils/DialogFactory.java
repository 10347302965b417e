/*
 * Factory contract for creating a LoadingDialog bound to a given Context.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

public interface DialogFactory {
	public LoadingDialog createDialog(Context context);
}
