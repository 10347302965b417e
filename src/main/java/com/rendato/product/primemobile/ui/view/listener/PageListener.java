package com.rendato.product.primemobile.ui.view.listener;

/**
 * Interface used allow notification when page is displayed to user
 **/
public interface PageListener
{
    void onShow();
    void onHide();
}
