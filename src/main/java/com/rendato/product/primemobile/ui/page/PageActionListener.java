package com.rendato.product.primemobile.ui.page;

/**
 * Told when an item of a {@link ActionPopup} action bar is picked.
 */
public interface PageActionListener {
    /** @param index position of the item in the bar, @param action its action id */
    void onPageAction(ActionPopup bar, int index, int action);
}
