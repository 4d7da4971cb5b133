package com.belbevio.muse.desktop.ui.video.layout.main.controller;

import android.view.View;

/**
 * The main screen's video layout as its LayoutController moves it between the page's window and
 * fullscreen.
 */
public interface MainLayoutView {

    View getLayout();

    void onEnterFullscreen();

    void onExitFullscreen();

    /** The window style of the home page. */
    void showPrimaryLayout();

    /** The window style of the other pages. */
    void showSecondaryLayout();
}
