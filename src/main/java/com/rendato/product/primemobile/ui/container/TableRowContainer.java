/*
 * Declares what a table row reports about its placement and look: inline, standalone, group start,
 * custom style and visibility.
 */
package com.rendato.product.primemobile.ui.container;

import org.json.custom.JSONObject;

/**
 * A row of an {@link ATable}: tells where its background block starts and how it is styled.
 */
public interface TableRowContainer {
    boolean isInline();

    boolean isStandalone();

    boolean isGroupStart();

    boolean hasCustomStyle();

    JSONObject getCustomStyle();

    int getVisibility();
}
