package com.belbevio.muse.desktop.ui.video.layout.ott;

/** Hears the TV layout's previous/next buttons and its mask being shown or hidden. */
public interface VideoPanelMode {
    void onPrevClick();

    void onNextClick();

    void onMaskVisibilityChanged(boolean visible);
}
