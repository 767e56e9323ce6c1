package com.alipay.android.mini.window.sdk;

import android.view.ViewTreeObserver;

class GlobalLayoutRelay implements ViewTreeObserver.OnGlobalLayoutListener {
    final MiniWindow owner;

    GlobalLayoutRelay(MiniWindow window) {
        this.owner = window;
    }

    /**
     * Every global layout pass of the observed tree is passed straight on to the owning window
     * through onLayoutPass.
     */
    @Override
    public void onGlobalLayout() {
        MiniWindow.onLayoutPass(this.owner);
    }
}
