package com.belbevio.muse.desktop.ui.base.navigation.router;

import com.belbevio.muse.desktop.ui.base.navigation2.SettingsNavigator;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsTree;

/**
 * The navigator a box's config picks with "alternate_page_router": the OTT pages, opened as
 * SettingsNavigator opens them, for boxes whose config names this router rather than the default.
 */
public class AlternatePageRouter extends SettingsNavigator {

    public AlternatePageRouter(SettingsTree settingsTree) {
        super(settingsTree);
    }
}
