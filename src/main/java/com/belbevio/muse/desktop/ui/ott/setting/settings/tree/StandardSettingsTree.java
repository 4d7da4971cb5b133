/*
 * Builds a six-page settings tree from one protected factory method per page. A subclass can
 * reorder the pages by overriding init, as VolumeSettingsTree does, or replace a single page, as
 * WideSettingsTree does with displayPage.
 */
package com.belbevio.muse.desktop.ui.ott.setting.settings.tree;

import static com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage.*;

/**
 * The settings tree of a box with a TV screen: common, network, display, device, audio and about
 * pages.
 */
public class StandardSettingsTree extends SettingsTree {

    @Override
    public void init() {
        // The page methods are called virtually, so a subclass's override of one of them is what
        // ends up in this root.
        root = new SettingsItem(PAGE_SETTING, commonPage(), networkPage(), displayPage(), devicePage(), audioPage(),
                aboutPage());
    }

    protected SettingsItem commonPage() {
        return page(PAGE_COMMON, LANGUAGE, PUB_PLAY, PLAYER_TYPE, PLAY_WHILE_DOWNLOAD, SCORE, SONG_COMMENT, QRCODE,
                FLOAT_BUTTON, NEED_PWD, POWER_NEED_PWD, MARQUEE_SETTING, TABLE_BROADCAST, VIDEO_BROADCAST,
                BANNER_CONFIG, TAB_MARKET_SWITCH);
    }

    /** The page that the routers' network settings open. */
    protected SettingsItem networkPage() {
        return page(PAGE_NETWORK, NETWORK_WIFI, NETWORK_ETHERNET, NETWORK_TEST);
    }

    protected SettingsItem displayPage() {
        // WideSettingsTree overrides this page without TV_DISPLAY_MODE, SCREEN_ADJUST and
        // VIDEO_SCALE, so an entry added here is missing on that tree unless it is added there
        // too.
        return page(PAGE_DISPLAY, TV_DISPLAY_MODE, SCREEN_ADJUST, FULLSCREEN, VIDEO_SCALE, DOUBLE_SCREEN, SCORE_ON_VGA,
                DISPLAY_ROTATION, QUICK_ROTATION, TOUCH_CORRECT, BOOT_LOGO);
    }

    protected SettingsItem devicePage() {
        return page(PAGE_DEVICE, DATABASE_SYNC, LOCAL_FILE, UDISK_CONFIG, UDISK_ADD_SONG, SONG_REMOVE_AUTO_SPACE,
                SONG_REMOVE_AUTO, AUTH_STORAGE, DISK_SPACE_INFO, CLEAR_RECENT, CLEAR_DOWNLOAD_LIST, UPGRADE_DB,
                AI_LIGHT, ATMOSPHERE_LIGHT, IMAX, ROOM_STATUS_CTRL, SYSTEM_SETTING, SYSTEM_RESET, CLEAR_APP_DATA);
    }

    protected SettingsItem audioPage() {
        return page(PAGE_AUDIO, AUDIO_CONFIG, AUDIO_EQ, AUDIO_SYNC, VOLUME_BALANCE, HDMI_VOLUME);
    }

    protected SettingsItem aboutPage() {
        return page(PAGE_ABOUT_THIS, INFO, DEVICE_INFO, STORE_MANAGE, CHECK_UPGRADE, ABOUT_US, USER_AGREEMENT, BOOTSTRAP);
    }
}
