package com.belbevio.muse.desktop.ui.ott.setting.settings.tree;

import static com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage.*;

/**
 * The settings tree of a wide built-in screen: the standard pages, with a display page that has
 * no TV output entries (display mode, screen adjustment, video scale).
 */
public class WideSettingsTree extends StandardSettingsTree {

    @Override
    protected SettingsItem displayPage() {
        return page(PAGE_DISPLAY, FULLSCREEN, DOUBLE_SCREEN, SCORE_ON_VGA, DISPLAY_ROTATION, QUICK_ROTATION,
                TOUCH_CORRECT, BOOT_LOGO);
    }
}
