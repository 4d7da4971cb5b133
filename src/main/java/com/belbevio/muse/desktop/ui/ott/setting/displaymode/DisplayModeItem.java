package com.belbevio.muse.desktop.ui.ott.setting.displaymode;

import com.belbevio.muse.desktop.feature.displaymode.DisplayMode;

/** One row of the TV display mode list: a format and whether it is the picked one. */
public class DisplayModeItem {
    private boolean selected;
    private final DisplayMode displayMode;

    public DisplayModeItem(boolean selected, DisplayMode displayMode) {
        this.selected = selected;
        this.displayMode = displayMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }
}
