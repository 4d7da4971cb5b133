package com.belbevio.muse.desktop.ui.video.presentation;

/** The app's side of the second screen: PresentationManager tells it when a presentation is needed or shown. */
public interface PresentationCallback {

    /** The second display went away and came back (or changed): the app sets up its screen again. */
    void onPresentationRequired();

    /** A presentation was put on a newly found second display. */
    void onPresentationShown();
}
