/*
 * Holds an action id and a label for one popup button; visible starts false, and its value when
 * the button is added decides whether that button is shown or gone.
 */
package com.rendato.product.primemobile.ui.page;

/**
 * An item of an {@link ActionPopup}: its action id and label.
 */
public class ActionItem {
    final int id;
    final String label;
    boolean visible;

    public ActionItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
