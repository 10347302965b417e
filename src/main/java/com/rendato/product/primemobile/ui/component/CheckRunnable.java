package com.rendato.product.primemobile.ui.component;

class CheckRunnable implements Runnable {
    final TermsCheckController holder;

    CheckRunnable(TermsCheckController aViewHolder) {
        this.holder = aViewHolder;
    }

    @Override
    public void run() {
        this.holder.termsView.acceptCheckBox.setChecked(true);
    }
}
