package com.belbevio.muse.desktop.ui.base.main.setting;

import com.belbevio.muse.desktop.ui.base.main.PageHost;

/**
 * The offsets of the main screen's page area, kept for a page that lays itself out against them:
 * refresh() reads them again once the main screen has laid out.
 */
public class MarginHelper {

    private final PageHost host;
    private int leftMargin;
    private int topMargin;

    public MarginHelper(PageHost host) {
        this.host = host;
    }

    public void refresh() {
        if (host != null) {
            leftMargin = host.getContentLeft();
            topMargin = host.getContentTop();
        }
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
