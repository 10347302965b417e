package com.rendato.product.primemobile.ui.page;

/**
 * Told when an item of a {@link PageInfo} action bar is picked.
 */
public interface PageActionListener {
    /** @param index position of the item in the bar, @param action its action id */
    void onPageAction(PageInfo bar, int index, int action);
}
