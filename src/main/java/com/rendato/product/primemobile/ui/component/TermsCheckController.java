/*
 * Decides, at the moment of the click, whether the box is currently ticked. It then posts an
 * UncheckRunnable or a CheckRunnable, each given this controller, through Utils.runOnUIThread.
 */
package com.rendato.product.primemobile.ui.component;

import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;

/**
 * A click on the terms text ticks or clears the accept box.
 */
class TermsCheckController implements View.OnClickListener {
    final ATermAndCondsView termsView;

    TermsCheckController(ATermAndCondsView termsView) {
        this.termsView = termsView;
    }

    @Override
    public void onClick(View view) {
        Utils.runOnUIThread(termsView.acceptCheckBox.isChecked() ? new UncheckRunnable(this) : new CheckRunnable(this));
    }
}
