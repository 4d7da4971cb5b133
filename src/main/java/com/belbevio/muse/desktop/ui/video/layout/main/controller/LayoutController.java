package com.belbevio.muse.desktop.ui.video.layout.main.controller;

import com.belbevio.muse.desktop.ui.video.ControlSource;

/**
 * Moves the main screen's video layout between its window in the page and fullscreen, and takes
 * it fullscreen by itself after a while without use.
 */
public interface LayoutController {

    /** Puts the layout in its container, in window mode. */
    void attach(MainLayoutView view);

    boolean isFullscreen();

    void enterFullscreen();

    void exitFullscreen();

    /** Applies the current mode to the layout again. */
    void refreshState();

    /** Starts counting idle time towards the automatic fullscreen. */
    void start();

    void stop();

    /** The user did something (a key, a touch, the phone): the idle time starts again. */
    void handleControl(ControlSource source);

    /** Seconds of idle time before the automatic fullscreen; -1 turns it off. */
    void setFullscreenDelay(int seconds);
}
