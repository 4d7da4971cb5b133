/*
 * Lists every settings page and entry as one enum and decides, per constant, whether the box's
 * AppConfig shows it. offered() maps an entry to its config flag, or to null when no flag applies.
 * isConditional and isOffered both read that one mapping, so an entry controlled by a flag needs
 * only a case there. The config is read again on every call, so each check sees the current
 * AppConfig.config.
 */
package com.belbevio.muse.desktop.ui.ott.setting.settings;

import com.belbevio.muse.desktop.common.AppConfig;

/**
 * The settings screens (PAGE_*) and the entries on them. A page lists entries; an entry is one
 * row of a page.
 */
public enum SettingsPage {
    /**
     * Only the PAGE_ prefix and their place in the list set the pages apart; offered() has cases
     * for entries only.
     */
    PAGE_SETTING, PAGE_NETWORK, PAGE_DATABASE, PAGE_PLAYER, PAGE_UI, PAGE_ABOUT, PAGE_COMMON,
    PAGE_DISPLAY, PAGE_DEVICE, PAGE_AUDIO, PAGE_ABOUT_THIS,

    AUDIO_CONFIG, INFO, NETWORK_WIFI, NETWORK_ETHERNET, NETWORK_TEST, DATABASE_SYNC, LOCAL_FILE,
    UDISK_CONFIG, UDISK_ADD_SONG, SONG_REMOVE_AUTO_SPACE, SONG_REMOVE_AUTO, CLEAR_RECENT, UPGRADE_DB,
    AUTH_STORAGE, DISK_SPACE_INFO, PUB_PLAY, PLAYER_TYPE, PLAY_WHILE_DOWNLOAD, CLEAR_DOWNLOAD_LIST,
    SCORE, SCORE_ON_VGA, SCREEN_ADJUST, FULLSCREEN, TV_DISPLAY_MODE, VOLUME_BALANCE, DOUBLE_SCREEN,
    VIDEO_SCALE, HDMI_VOLUME, VIDEO_BROADCAST, AUDIO_EQ, AUDIO_SYNC, QRCODE, TOUCH_CORRECT, LANGUAGE,
    FLOAT_BUTTON, NEED_PWD, POWER_NEED_PWD, AI_LIGHT, IMAX, TAB_MARKET_SWITCH, TABLE_BROADCAST,
    ROOM_STATUS_CTRL, BANNER_CONFIG, MARQUEE_SETTING, ATMOSPHERE_LIGHT, SONG_COMMENT,
    DISPLAY_ROTATION, QUICK_ROTATION, BOOT_LOGO, CHECK_UPGRADE, ABOUT_US, USER_AGREEMENT,
    SYSTEM_SETTING, SYSTEM_RESET, CLEAR_APP_DATA, STORE_MANAGE, DEVICE_INFO, BOOTSTRAP;

    /** Whether the entry shows only where the box's config offers it. */
    public boolean isConditional() {
        return offered() != null;
    }

    /** Whether the box's config offers the entry now; always true for an entry that isn't conditional. */
    public boolean isOffered() {
        Boolean offered = offered();
        return offered == null || offered;
    }

    /**
     * The result is a boxed Boolean so that null can mean "no flag", distinct from false, "flag
     * off". For example, SCORE with song.score false gives FALSE, so it is conditional and not
     * offered; SYSTEM_RESET gives null, so it is not conditional and is offered.
     */
    private Boolean offered() {
        switch (this) {
            case NETWORK_ETHERNET:
                return AppConfig.config.network.ethernet;
            case PLAYER_TYPE:
                return AppConfig.config.player.changePlayerType;
            case PLAY_WHILE_DOWNLOAD:
                return AppConfig.config.player.showPlayWhileDownloadButton;
            case AUDIO_SYNC:
                return AppConfig.config.player.showAudioSyncSetting;
            case AUDIO_EQ:
                return AppConfig.config.audio.EQ;
            // Stacked cases share one flag: both score entries follow song.score, and the paired
            // entries below work the same way.
            case SCORE:
            case SCORE_ON_VGA:
                return AppConfig.config.song.score;
            case SONG_COMMENT:
                return AppConfig.config.song.comment;
            case TABLE_BROADCAST:
                return AppConfig.config.song.tableBroadcast;
            case QRCODE:
                return AppConfig.config.qrCode.show;
            case TOUCH_CORRECT:
                return AppConfig.config.ui.touchCorrect;
            case LANGUAGE:
                return AppConfig.config.ui.showLang;
            case MARQUEE_SETTING:
                return AppConfig.config.ui.marqueeSetting;
            case DISPLAY_ROTATION:
            case QUICK_ROTATION:
                // screenRotation is a number: any non-zero value offers both rotation entries, and
                // 0 hides them.
                return AppConfig.config.ui.screenRotation != 0;
            case AI_LIGHT:
            case ATMOSPHERE_LIGHT:
                return AppConfig.config.ui.lightCtrl;
            case USER_AGREEMENT:
                return AppConfig.config.ui.agreement;
            case NEED_PWD:
            case POWER_NEED_PWD:
                return AppConfig.config.auth.supportSettingsPwd;
            // Every other constant, pages included, gets null and is therefore always shown.
            default:
                return null;
        }
    }
}
