package com.belbevio.muse.desktop.ui.ott.home;

/**
 * Told by the home pager each time it is shown or hidden (the main screen follows it).
 */
public interface PagerListener {
    void onHomeVisibleChanged(boolean visible);
}
