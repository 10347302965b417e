/*
 * Base fragment activity that passes its lifecycle on to registered page listeners: each gets
 * onShow after onResume and onHide after onPause, in registration order. Listeners are added and
 * removed through the PageHost methods, and subclasses supply applyBannerStyle, which runs again
 * on every configuration change.
 */
package com.rendato.product.primemobile.ui.view;

import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

import com.rendato.product.primemobile.ui.view.listener.PageListener;
import com.rendato.product.primemobile.ui.view.navigation.PageHost;

import java.util.ArrayList;
import java.util.List;

public abstract class AMapActivity extends FragmentActivity implements PageHost {
    /**
     * A listener added twice is held twice and notified twice; remove drops only its first
     * occurrence.
     */
    private List<PageListener> lifecycleListeners = new ArrayList<>(1);

    public AMapActivity() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        for(int i = 0; i < lifecycleListeners.size(); ++i) {
            lifecycleListeners.get(i).onHide();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyBannerStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        for(int i = 0; i < lifecycleListeners.size(); ++i) {
            lifecycleListeners.get(i).onShow();
        }

    }

    @Override
    public void addListener(PageListener listener) {
        this.lifecycleListeners.add(listener);
    }

    @Override
    public void removeListener(PageListener listener) {
        this.lifecycleListeners.remove(listener);
    }

    protected abstract void applyBannerStyle();
}
