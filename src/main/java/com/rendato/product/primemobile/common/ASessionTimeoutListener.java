/*
 * Single callback that receives a Context when it is run.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;

public interface ASessionTimeoutListener {
    void run(Context context);
}
