/*
 * Runnable that clears the accept check box on the terms view held by its controller; it is the
 * counterpart of CheckRunnable.
 */
package com.rendato.product.primemobile.ui.component;

class UncheckRunnable implements Runnable {
    final TermsCheckController holder;

    UncheckRunnable(TermsCheckController controller) {
        this.holder = controller;
    }

    @Override
    public void run() {
        this.holder.termsView.acceptCheckBox.setChecked(false);
    }
}
