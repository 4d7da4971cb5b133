package com.belbevio.muse.desktop.ui.base.home;

/** Runs when the fly-to-order animation of OttMainView.delayedOrder has ended. */
public interface OnAnimateEndListener {
    void onAnimateEnd();
}
