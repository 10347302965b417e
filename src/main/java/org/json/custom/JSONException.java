/*
 * An unchecked exception, so parse and get failures can cross call sites without being declared.
 */
package org.json.custom;

/**
 * Thrown when a JSON text can't be parsed or a value is missing or of the wrong type.
 */
public class JSONException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }

    /** Hidden-string hook: returns its argument. */
    public static String Ja(String s) {
        return s;
    }
}
