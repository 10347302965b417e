/*
 * Runnable that ticks the accept check box on the terms view held by its controller;
 * UncheckRunnable clears the same box.
 */
package com.rendato.product.primemobile.ui.component;

class CheckRunnable implements Runnable {
    final TermsCheckController holder;

    CheckRunnable(TermsCheckController controller) {
        this.holder = controller;
    }

    @Override
    public void run() {
        this.holder.termsView.acceptCheckBox.setChecked(true);
    }
}
