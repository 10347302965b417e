/*
 * A checked exception that carries a title alongside its message, and both can be changed after
 * construction. getMessage is overridden to return the mutable field, so after setMessage callers
 * and stack traces see the new text.
 */
package com.rendato.product.primemobile.common.fingerprint;

public class FingerprintException extends Exception {

    private String title;
    private String message;

    public FingerprintException(final String title, final String message) {
        // Throwable also receives the message, but the override below decides what getMessage
        // reports.
        super(message);

        this.message = message;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Standalone XOR helper: from the last index backward it uses 0x52, then 0x71, alternating;
     * the output has the input's length.
     */
    public static String deobfuscate(Object obfuscated) {
        String text = (String) obfuscated;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Walks backwards, alternating two XOR keys
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ 0x52);
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ 0x71);
            i--;
        }
        return new String(chars);
    }
}
