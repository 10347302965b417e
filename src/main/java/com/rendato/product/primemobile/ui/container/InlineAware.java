/*
 * Declares what a table view reports about itself for inline display: its inline id, background
 * colour, click handling, visibility, required, read-only and dirty flags, and its current value
 * as JSON.
 */
package com.rendato.product.primemobile.ui.container;

import org.json.custom.JSONObject;

/**
 * A view of a table that can be shown inline below another row.
 */
public interface InlineAware {
    void setInlineId(int inlineId);

    int getInlineId();

    int getBackgroundColor();

    boolean hasItemClickListener();

    boolean isVisible();

    boolean isRequired();

    boolean isReadOnly();

    boolean isDirty();

    JSONObject getJsonValue();

    boolean isInline();
}
