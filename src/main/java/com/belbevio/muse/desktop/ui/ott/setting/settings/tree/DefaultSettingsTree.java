/*
 * Builds a five-page settings tree: each page(...) call wraps its entries as childless
 * SettingsItem nodes under one page node, and the root holds the pages in the order written.
 */
package com.belbevio.muse.desktop.ui.ott.setting.settings.tree;

import static com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage.*;

/**
 * The settings of a box without the settings-tree feature: network, song library, player,
 * interface and about pages, in the order their entries stand in SettingsPage.
 */
public class DefaultSettingsTree extends SettingsTree {

    @Override
    public void init() {
        // The argument order is the order of pages and of their rows; an entry listed here can
        // still report isHidden when the box's config does not offer it.
        root = new SettingsItem(PAGE_SETTING,
                page(PAGE_NETWORK, NETWORK_WIFI, NETWORK_ETHERNET, NETWORK_TEST),
                page(PAGE_DATABASE, DATABASE_SYNC, LOCAL_FILE, UDISK_CONFIG, UDISK_ADD_SONG, SONG_REMOVE_AUTO_SPACE,
                        SONG_REMOVE_AUTO, CLEAR_RECENT, UPGRADE_DB, AUTH_STORAGE, DISK_SPACE_INFO),
                page(PAGE_PLAYER, PUB_PLAY, PLAYER_TYPE, PLAY_WHILE_DOWNLOAD, CLEAR_DOWNLOAD_LIST, SCORE, SCORE_ON_VGA,
                        VOLUME_BALANCE, HDMI_VOLUME, AUDIO_CONFIG, AUDIO_EQ, AUDIO_SYNC),
                page(PAGE_UI, SCREEN_ADJUST, FULLSCREEN, TV_DISPLAY_MODE, DOUBLE_SCREEN, VIDEO_SCALE, VIDEO_BROADCAST,
                        QRCODE, TOUCH_CORRECT, LANGUAGE, FLOAT_BUTTON, NEED_PWD, POWER_NEED_PWD, AI_LIGHT, IMAX,
                        TAB_MARKET_SWITCH, TABLE_BROADCAST, ROOM_STATUS_CTRL, BANNER_CONFIG, MARQUEE_SETTING,
                        ATMOSPHERE_LIGHT, SONG_COMMENT, DISPLAY_ROTATION, QUICK_ROTATION, BOOT_LOGO),
                page(PAGE_ABOUT, INFO, CHECK_UPGRADE, ABOUT_US, USER_AGREEMENT, SYSTEM_SETTING, SYSTEM_RESET,
                        CLEAR_APP_DATA, STORE_MANAGE, DEVICE_INFO, BOOTSTRAP));
    }
}
