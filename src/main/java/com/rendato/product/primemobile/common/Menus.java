/*
 * Gathers the fixed string keys used to read and write server JSON, config values and intent
 * extras. The values must match the keys the other side sends or expects, so renaming one breaks
 * that exchange. KEY_LOCALE and KEY_LANGUAGE are plain keys with no further rule here.
 */
package com.rendato.product.primemobile.common;

/**
 * Keys of the server protocol, of the config and of the push-message extra.
 */
public class Menus {
    /** Query parameter naming the server action. */
    public static final String KEY_ACTION = "action";
    /** Boolean success flag of a server response. */
    public static final String KEY_OK = "ok";
    /** Payload of a server response or of a native-service result. */
    public static final String KEY_PARAMS = "params";
    /** When true, the whole response is handed on. */
    public static final String KEY_RELOAD = "reload";
    /** Error text of a failed response. */
    public static final String KEY_MESSAGE = "message";
    /** Error code of a failed response. */
    public static final String KEY_CODE = "code";
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_LANGUAGE = "language";
    /** Intent extra carrying a push message. */
    public static final String KEY_PUSH_MESSAGE = "pushMessage";
}
