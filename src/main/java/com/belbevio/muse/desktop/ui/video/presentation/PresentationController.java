package com.belbevio.muse.desktop.ui.video.presentation;

import com.belbevio.muse.desktop.ui.video.VideoLayout;

/**
 * The presentation on the second display, as PresentationManager drives it: it holds the second
 * screen's video layout, shows and hides itself, and hears the app's messages for that screen.
 */
public interface PresentationController {

    /** Puts the layout in the presentation's window (if it is not in one yet). */
    void addVideoLayout(VideoLayout layout);

    void dismissPresentation();

    void showPresentation();

    void hidePresentation();

    /** The main page was entered: shows the presentation unless the main activity shows it itself. */
    void onMainFragmentEntered();

    void onMessage(String message);
}
