package com.belbevio.muse.desktop.ui.video.presentation;

/** Told by a presentation when its display went away, so that the manager can ask for another. */
public interface PresentationListener {

    void onDisplayRemoved();
}
