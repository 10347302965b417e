/*
 * Groups a decoded key string with integer error codes 1 to 7, which classify failures from
 * connection timeouts through server data errors to session timeout.
 */
package com.rendato.product.primemobile.common;

import com.rendato.product.primemobile.common.bitmap.common.logger.LogDispatcher;

public interface AErrorCode {
    public static final String key = LogDispatcher.decode("");
    public static final int connectionTimeout = 1;
    public static final int connectionError = 2;
    public static final int securityIssue = 3;
    public static final int responseCodeError = 4;
    public static final int serverError = 5;
    public static final int serverDataError = 6;
    public static final int sessionTimeout = 7;
}
