package com.belbevio.muse.desktop.feature.displaymode;

import com.belbevio.muse.desktop.ui.ott.setting.displaymode.DisplayModeItem;

import java.util.List;

/** The TV output formats a box offers, and the one it uses now. */
public interface DisplayModeProvider {
    List<DisplayModeItem> getModes();

    /** The format in use, or null when the platform's code is none of the offered ones. */
    DisplayMode getCurrentMode();

    void setCurrentMode(DisplayMode displayMode);
}
