package com.belbevio.muse.desktop.feature.vod.base;

/** Told when a VOD state is entered and left. */
public interface StateCallback {
    void onEnter();

    void onExit();
}
