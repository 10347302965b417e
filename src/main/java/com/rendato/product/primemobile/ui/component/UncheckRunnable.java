package com.rendato.product.primemobile.ui.component;

class UncheckRunnable implements Runnable {
    final TermsCheckController holder;

    UncheckRunnable(TermsCheckController aViewHolder) {
        this.holder = aViewHolder;
    }

    @Override
    public void run() {
        this.holder.termsView.acceptCheckBox.setChecked(false);
    }
}
