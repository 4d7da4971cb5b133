package com.belbevio.muse.desktop.common.event;

/**
 * A home tab was chosen: its position in the tab row and its name (the page stack restarts at
 * that name).
 */
public class EventTabClick {
    private final int tabIndex;
    private final String tabName;

    public EventTabClick(int tabIndex, String tabName) {
        this.tabIndex = tabIndex;
        this.tabName = tabName;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTabName() {
        return tabName;
    }
}
