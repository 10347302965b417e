/*
 * Clickable span that does nothing on click and draws its text without an underline.
 */
package com.rendato.product.primemobile.ui.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class NoUnderlineClickableSpan extends ClickableSpan {
    final ATermAndCondsView view;

    NoUnderlineClickableSpan(ATermAndCondsView aTermAndCondsView) {
        this.view = aTermAndCondsView;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base updateDrawState is not called, so the only change made to the paint is turning
        // off the underline.
        ds.setUnderlineText(false);
    }
}
