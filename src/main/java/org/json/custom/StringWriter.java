/*
 * A stateless class with one static pass-through method. It shares only its name with
 * java.io.StringWriter.
 */
package org.json.custom;

/**
 * Holder of a hidden-string hook.
 */
public class StringWriter {

    /** Hidden-string hook: returns its argument. */
    public static String ka(String s) {
        return s;
    }
}
