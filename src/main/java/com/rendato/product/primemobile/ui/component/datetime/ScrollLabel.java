package com.rendato.product.primemobile.ui.component.datetime;

/**
 * Data struct for generating the values shown by each time scroll.
 */
public class ScrollLabel {

    public final CharSequence text;
    public final long startMillis;
    public final long endMillis;

    public ScrollLabel( CharSequence text, long startMillis, long endMillis )
    {
        this.text = text;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

}
