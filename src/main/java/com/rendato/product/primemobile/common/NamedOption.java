/*
 * Mutable key, label and value triple whose toString returns the label, so widgets that show items
 * through toString display the label while the key and value stay attached. It also has a static
 * decoder that walks a string from its end and XORs alternate characters with two fixed keys.
 */
package com.rendato.product.primemobile.common;

public class NamedOption {
    private String key;
    private String label;
    private Object value;

    public NamedOption(String key, String label, Object value) {
        this.key = key;
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public String getKey() {
        return this.key;
    }

    public Object getValue() {
        return this.value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getLabel() {
        return this.label;
    }

    public static String decode(Object x) { return unscramble(x); }

    // Decodes a string scrambled with an alternating two-key XOR, walking from the end.
    public static String unscramble(Object x) {
        // Throws ClassCastException for a non-String argument and NullPointerException for null;
        // the output has the same length as the input.
        String s = (String) x;
        char[] b = new char[s.length()];
        int n = s.length() - 1;
        while (true) {
            int i = n;
            if (i >= 0) {
                int n2 = i - 1;
                b[i] = (char) (s.charAt(i) ^ 7);
                if (n2 >= 0) {
                    n = n2 - 1;
                    b[n2] = (char) (s.charAt(n2) ^ 'm');
                } else {
                    return new String(b);
                }
            } else {
                return new String(b);
            }
        }
    }
}
