package com.belbevio.muse.desktop.ui.ott.setting.settings.tree;

import static com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage.*;

/**
 * The settings tree of a box that controls its own volume: the standard pages, the audio page
 * first.
 */
public class VolumeSettingsTree extends StandardSettingsTree {

    @Override
    public void init() {
        root = new SettingsItem(PAGE_SETTING, audioPage(), commonPage(), networkPage(), displayPage(), devicePage(),
                aboutPage());
    }
}
