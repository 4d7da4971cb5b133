package com.belbevio.muse.desktop.ui.base.view;

/**
 * The main screen as the features see it.
 */
public interface BaseView {

    /** Shows or hides the entries of the sound control app, as it is installed or not. */
    void setSoundCtrlInstalled(boolean installed);
}
