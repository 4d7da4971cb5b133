package com.belbevio.muse.desktop.ui.video.layout.main;

/** Hears the clicks on the video layout's header, status and player-state buttons, and its mode changes. */
public interface VideoPanelState {
    void onHeaderPrimaryClick();

    void onHeaderSecondaryClick();

    void onStatusPrimaryClick();

    void onStatusSecondaryClick();

    void onPlayerStateButtonClick();

    /** The TV control bar was shown (true) or hidden (false). */
    void onTvControlVisibleChanged(boolean visible);

    void onLayoutEnterFullscreen();

    void onLayoutExitFullscreen();

    /** The TV control bar's buttons: play or pause, original vocal or accompaniment, next song. */
    default void onControlPlayPause() {
    }

    default void onControlOriginAccomp() {
    }

    default void onControlNext() {
    }
}
