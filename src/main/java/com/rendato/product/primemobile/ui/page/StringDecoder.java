package com.rendato.product.primemobile.ui.page;

/**
 * An item of a {@link PageInfo} action bar (its action id and label); its static member is a
 * decoder of hidden strings, a pass-through that returns its argument.
 */
public class StringDecoder {
    final int id;
    final String label;
    boolean visible;

    public StringDecoder(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static String decode(String s) {
        return s;
    }
}
