/*
 * Builds and caches a table of settings rows, each carrying an icon, title, optional description,
 * a button label or a switch state, and a click or toggle callback, keyed by SettingsPage. When
 * the user acts on a row, the callback routes the action to the page navigator, the injected
 * dialog host, the view model, the EventBus, or the listener given to bind. populateItems fills
 * the map once and captures its view model in the row lambdas for the controller's lifetime. bind
 * must supply the host fragment and listener before any row is clicked, because most callbacks
 * read those fields at click time. findItem looks rows up by a tree node's key.
 */
package com.belbevio.muse.desktop.ui.ott.setting.settings.actions;

import javax.inject.Inject;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.event.EventCheckUpgrade;
import com.belbevio.muse.desktop.common.event.EventDiskSearch;
import com.belbevio.muse.desktop.feature.bootstrap.SystemUtils;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.home.OttMainView;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.settings.adapter.SettingItem;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsItem;
import com.belbevio.muse.desktop.viewmodel.SettingViewModel;
import com.belbevio.muse.desktop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns no views itself: rows are plain SettingItem objects, and the controller supplies only their
 * callbacks and the state they show when built.
 */
public class SettingsPanelController {
    /**
     * Used for toasts and for view-model and system calls that need a Context but not the
     * fragment; it stays valid after the host fragment is gone.
     */
    @Inject
    Application application;
    /**
     * Despite its type name, the callbacks here use it only to show dialogs and full-screen pages.
     */
    @Inject
    OttMainView dialogs;
    @Inject
    SystemFeature systemFeature;
    @Inject
    PageNavigator navigator;

    @Inject
    public SettingsPanelController() {
    }

    /**
     * Fragment passed to navigator calls that need a page context; openSystemSetting and
     * openSystemReset also cast it to androidx Fragment.
     */
    private BaseFragment host;
    /**
     * Receives the actions that need the hosting page's own UI, such as U-disk config, player
     * type, language and rotation; it is null until bind is called.
     */
    private SettingActionListener handler;

    /**
     * Set only after every row has been put, so a build that throws part way is retried in full on
     * the next call.
     */
    private boolean built;
    /**
     * HashMap keeps no insertion order, so the display order must come from whoever asks for rows
     * through findItem.
     */
    public Map<SettingsPage, SettingItem> pageItems = new HashMap<>();

    /**
     * Switch states, the version string, the highlight size and some clickable flags are read from
     * the view model and AppConfig at this moment only. Because of the built guard, a later call
     * with a different view model changes nothing, and the lambdas keep the first one.
     */
    public void populateItems(SettingViewModel viewModel) {
        // Items are built only once
        if (built) {
            return;
        }

        // Top-level navigation rows: every click is handed to the navigator with host, and only
        // the network row differs by using a boolean action.
        pageItems.put(SettingsPage.PAGE_NETWORK, new SettingItem.Builder().icon(R.drawable.ott_ic_wifi_setting).title(R.string.page_settings_network).button(R.string.setting_wifi_page_button).onClick(this::openNetworkPage).build());
        pageItems.put(SettingsPage.PAGE_DATABASE, new SettingItem.Builder().icon(R.drawable.ott_ic_file).title(R.string.setting_database).button(R.string.page_settings_set).desc(R.string.setting_database_page_tip).onClick(this::openDatabasePage).build());
        pageItems.put(SettingsPage.PAGE_PLAYER, new SettingItem.Builder().icon(R.drawable.ott_ic_play).title(R.string.page_settings_player).desc(R.string.setting_player_tip).button(R.string.page_settings_set).onClick(this::openPlayerPage).build());
        pageItems.put(SettingsPage.PAGE_UI, new SettingItem.Builder().icon(R.drawable.ott_ic_skin_setting).title(R.string.page_settings_ui).button(R.string.page_settings_set).onClick(this::openUiPage).build());
        pageItems.put(SettingsPage.PAGE_ABOUT, new SettingItem.Builder().icon(R.drawable.ott_ic_about_us).title(R.string.page_settings_about).button(R.string.setting_about_open).onClick(this::openAboutPage).build());

        // A second set of page-level entries, built in the same way and read by key like the first
        // set.
        pageItems.put(SettingsPage.PAGE_COMMON, new SettingItem.Builder().icon(R.drawable.ott_ic_settings).title(R.string.page_settings_common).button(R.string.button_settings).onClick(this::openCommonPage).build());
        pageItems.put(SettingsPage.PAGE_DISPLAY, new SettingItem.Builder().icon(R.drawable.ott_ic_skin_setting).title(R.string.page_settings_display).button(R.string.button_settings).onClick(this::openDisplayPage).build());
        pageItems.put(SettingsPage.PAGE_DEVICE, new SettingItem.Builder().icon(R.drawable.ott_ic_settings).title(R.string.page_settings_device).button(R.string.button_settings).onClick(this::openDevicePage).build());
        pageItems.put(SettingsPage.PAGE_AUDIO, new SettingItem.Builder().icon(R.drawable.ott_ic_sound).title(R.string.setting_audio_config).button(R.string.button_settings).onClick(this::openAudioPage).build());
        pageItems.put(SettingsPage.PAGE_ABOUT_THIS, new SettingItem.Builder().icon(R.drawable.ott_ic_about_us).title(R.string.page_settings_about_this).button(R.string.setting_about_open).onClick(this::openAboutThisPage).build());

        // Checks AI readiness at click time through the captured view model, not when the row is
        // built.
        pageItems.put(SettingsPage.AUDIO_CONFIG, new SettingItem.Builder().icon(R.drawable.ott_ic_sound).title(R.string.setting_audio_config).button(R.string.button_settings).onClick(v -> openAiControl(viewModel, v)).build());

        // Read-only row with no click handler and a hidden arrow. The text size comes from
        // isHighlighted: true gives 16, false gives 14, and the same flag also sets bold.
        pageItems.put(SettingsPage.INFO, new SettingItem.Builder().icon(R.drawable.ott_ic_info).title(R.string.setting_info).value(viewModel.getVersion(application)).bold(viewModel.isHighlighted()).size(viewModel.isHighlighted() ? 16 : 14).hideArrow(true).build());

        pageItems.put(SettingsPage.NETWORK_WIFI, new SettingItem.Builder().icon(R.drawable.ott_ic_wifi_setting).title(R.string.page_network).button(R.string.setting_wifi_page_button).onClick(this::openWifiSettings).build());
        pageItems.put(SettingsPage.NETWORK_ETHERNET, new SettingItem.Builder().icon(R.drawable.ott_ic_ethernet_setting).title(R.string.page_network_ethernet).button(R.string.setting_wifi_page_button).onClick(this::openEthernetSettings).build());
        pageItems.put(SettingsPage.NETWORK_TEST, new SettingItem.Builder().icon(R.drawable.ott_ic_network_test).title(R.string.setting_network_test).button(R.string.setting_network_test_button).onClick(this::runNetworkTest).build());

        // When the platform syncs and sync is not disabled, the button label is 0. Android treats
        // 0 as no resource, so the row gets no button text there. Example: isSyncPlatform true and
        // syncDisabled false gives 0; either condition failing gives setting_sync_data.
        pageItems.put(SettingsPage.DATABASE_SYNC, new SettingItem.Builder().icon(R.drawable.ott_ic_sync).title(R.string.setting_database_sync).button(CommonConfig.isSyncPlatform() && !CommonConfig.syncDisabled ? 0 : R.string.setting_sync_data).enabled(true).onClick(this::syncDatabase).build());

        // Uses the same 0-as-no-resource pattern for the tip when CommonConfig.hideTips is set.
        pageItems.put(SettingsPage.LOCAL_FILE, new SettingItem.Builder().icon(R.drawable.ott_ic_file).title(R.string.setting_local_file).desc(CommonConfig.hideTips ? 0 : R.string.setting_local_file_tip).button(R.string.setting_button_local_file).onClick((v) -> searchDisks(viewModel, v)).build());
        // The switch always starts unchecked here; the listener learns the real choice only when
        // the user toggles it.
        pageItems.put(SettingsPage.UDISK_CONFIG, new SettingItem.Builder().icon(R.drawable.ott_ic_udisk_config).title(R.string.setting_udisk_config).desc(R.string.setting_udisk_config_tip).switchable(true).checked(false).onCheckedChange(this::onUdiskConfigChanged).build());
        // Built with clickable(false) though it has an onClick; whatever reads the item decides
        // whether that flag suppresses the callback.
        pageItems.put(SettingsPage.UDISK_ADD_SONG, new SettingItem.Builder().icon(R.drawable.ott_ic_udisk_add_song).title(R.string.setting_udisk_add_song).desc(R.string.setting_udisk_add_song_tip).button(R.string.setting_udisk_add_song_button).clickable(false).onClick(this::addUdiskSong).build());
        pageItems.put(SettingsPage.SONG_REMOVE_AUTO_SPACE, new SettingItem.Builder().icon(R.drawable.ott_ic_auto_remove_space).title(R.string.setting_song_remove_auto_space).desc(R.string.setting_song_remove_auto_space_desc).button(R.string.setting_button_song_remove_confirm).onClick((v) -> removeAutoSpace(v)).build());
        // Starts from the stored auto-remove setting, and each toggle writes back through the
        // captured view model.
        pageItems.put(SettingsPage.SONG_REMOVE_AUTO, new SettingItem.Builder().icon(R.drawable.ott_ic_delete).title(R.string.setting_song_remove_auto).desc(R.string.setting_song_remove_auto_tip).switchable(true).checked(viewModel.isAutoRemove()).onCheckedChange((b, c) -> onRemoveAutoChanged(viewModel, b, c)).build());
        pageItems.put(SettingsPage.CLEAR_RECENT, new SettingItem.Builder().icon(R.drawable.ott_ic_clear_recent).title(R.string.setting_clear_recent).button(R.string.setting_clear_recent_button).onClick((v) -> showClearRecentDialog(viewModel, v)).build());
        pageItems.put(SettingsPage.UPGRADE_DB, new SettingItem.Builder().icon(R.drawable.ott_ic_upgrade).title(R.string.setting_upgrade_db).desc(CommonConfig.hideTips ? 0 : R.string.setting_upgrade_db_tip).button(R.string.setting_upgrade_db_button).onClick((v) -> showUpgradeDb(v)).build());

        pageItems.put(SettingsPage.AUTH_STORAGE, new SettingItem.Builder().icon(R.drawable.ott_ic_auto_remove_space).title(R.string.setting_auth_storage).button(R.string.button_settings).onClick(this::showAuthStorage).build());

        // Label-only row: no button, switch or callback is set.
        pageItems.put(SettingsPage.DISK_SPACE_INFO, new SettingItem.Builder().icon(R.drawable.ott_ic_auto_remove_space).title(R.string.setting_sata_info).build());
        pageItems.put(SettingsPage.PUB_PLAY, new SettingItem.Builder().icon(R.drawable.ott_ic_pub_play).title(R.string.pub_play_setting).button(R.string.button_settings).onClick((v) -> openPubPlay(v)).build());
        pageItems.put(SettingsPage.PLAYER_TYPE, new SettingItem.Builder().icon(R.drawable.ott_ic_play).title(R.string.setting_player_type).desc(R.string.setting_player_type_tip).button(R.string.page_settings_set).onClick(this::openPlayerType).build());
        pageItems.put(SettingsPage.PLAY_WHILE_DOWNLOAD, new SettingItem.Builder().icon(R.drawable.ott_ic_play_while_download).title(R.string.setting_play_while_download).switchable(true).checked(viewModel.isPlayWhileDownload()).onCheckedChange((b, c) -> onPlayWhileDownload(viewModel, b, c)).build());

        // The checked state reflects whether a download list exists, and the toggle forwards the
        // new state to the view model.
        pageItems.put(SettingsPage.CLEAR_DOWNLOAD_LIST, new SettingItem.Builder().icon(R.drawable.ott_ic_download).title(R.string.setting_clear_downoad_list).switchable(true).checked(viewModel.hasDownloadList()).clickable(false).onCheckedChange((b, c) -> onClearDownloadList(viewModel, b, c)).build());
        pageItems.put(SettingsPage.SCORE, new SettingItem.Builder().icon(R.drawable.ott_ic_score).title(R.string.setting_score).desc(R.string.setting_score_tip).button(R.string.page_settings_set).onClick((v) -> openScore(v)).build());
        // This toggle does not touch the view model; it reaches the listener as a restart-option
        // change.
        pageItems.put(SettingsPage.SCORE_ON_VGA, new SettingItem.Builder().icon(R.drawable.ott_ic_score).title(R.string.setting_score_on_vga).desc(R.string.setting_score_on_vga_tip).switchable(true).checked(viewModel.isScoreOnVga()).onCheckedChange((b, c) -> onScoreOnVgaChanged(b, c)).build());
        pageItems.put(SettingsPage.SCREEN_ADJUST, new SettingItem.Builder().icon(R.drawable.ic_screen_adjust).title(R.string.setting_screen_adjust).desc(R.string.setting_screen_adjust_tip).button(R.string.setting_screen_adjust_set).onClick((v) -> openScreenAdjust(v)).build());
        pageItems.put(SettingsPage.FULLSCREEN, new SettingItem.Builder().icon(R.drawable.ott_ic_fullscreen).title(R.string.setting_fullscreen).desc(R.string.setting_fullscreen_tip).button(R.string.setting_fullscreen_set).onClick((v) -> openFullscreen(v)).build());
        pageItems.put(SettingsPage.TV_DISPLAY_MODE, new SettingItem.Builder().icon(R.drawable.ott_ic_tv_display_mode).title(R.string.setting_tv_display_mode).desc(R.string.setting_tv_display_mode_tip).button(R.string.setting_tv_display_mode_set).onClick((v) -> openTvDisplayMode(v)).build());
        pageItems.put(SettingsPage.VOLUME_BALANCE, new SettingItem.Builder().icon(R.drawable.ott_ic_sound).title(R.string.setting_volume_balance).desc(R.string.setting_volume_balance_tip).switchable(true).checked(viewModel.isVolumeBalance()).onCheckedChange((b, c) -> onVolumeBalanceChanged(viewModel, b, c)).build());
        // Clickable is off although a check-change callback is attached, so how toggling behaves
        // depends on how SettingItem treats that flag.
        pageItems.put(SettingsPage.DOUBLE_SCREEN, new SettingItem.Builder().icon(R.drawable.ott_ic_double_screen).title(R.string.setting_double_screen).desc(R.string.setting_double_screen_tip).switchable(true).checked(viewModel.isDoubleScreen()).clickable(false).onCheckedChange((b, c) -> onDoubleScreenChanged(b, c)).build());
        pageItems.put(SettingsPage.VIDEO_SCALE, new SettingItem.Builder().icon(R.drawable.ott_ic_tv_display_mode).title(R.string.setting_video_scale).desc(R.string.setting_video_scale_tip).button(R.string.setting_video_scale_set).onClick((v) -> openVideoScale(v)).build());
        pageItems.put(SettingsPage.HDMI_VOLUME, new SettingItem.Builder().icon(R.drawable.ott_ic_sound).title(R.string.setting_hdmi_volume).switchable(true).checked(viewModel.isHdmiVolume()).onCheckedChange((b, c) -> onHdmiVolumeChanged(b, c)).build());
        pageItems.put(SettingsPage.VIDEO_BROADCAST, new SettingItem.Builder().icon(R.drawable.ott_ic_video_broadcast).title(R.string.video_broadcast_setting).desc(R.string.video_broadcast_setting_tip).button(R.string.button_settings).onClick((v) -> openVideoBroadcast(v)).build());
        pageItems.put(SettingsPage.AUDIO_EQ, new SettingItem.Builder().icon(R.drawable.ic_ctrl_sound_enable).title(R.string.setting_audio_eq).button(R.string.button_settings).onClick(this::openAudioEq).build());
        // Clickability follows the player UI config as it stands at build time; later config
        // changes do not reach this row.
        pageItems.put(SettingsPage.AUDIO_SYNC, new SettingItem.Builder().icon(R.drawable.ott_ic_play).title(R.string.audio_sync_set_title).button(R.string.button_settings).clickable(AppConfig.uiConfig.player.showAudioSyncSetting).onClick(this::openAudioSync).build());
        pageItems.put(SettingsPage.QRCODE, new SettingItem.Builder().icon(R.drawable.ott_ic_mobile_qrcode).title(R.string.setting_qrcode).desc(R.string.setting_qrcode_tip).switchable(true).checked(viewModel.isQrcodeOn()).onCheckedChange((b, c) -> onQrcodeChanged(viewModel, b, c)).build());
        pageItems.put(SettingsPage.TOUCH_CORRECT, new SettingItem.Builder().icon(R.drawable.ic_touch_correct).title(R.string.setting_touch_correct).button(R.string.setting_button_touch_correct).onClick((v) -> openTouchCorrect(v)).build());
        pageItems.put(SettingsPage.LANGUAGE, new SettingItem.Builder().icon(R.drawable.ott_ic_language).title(R.string.setting_language).button(R.string.setting_change_language).onClick((v) -> openLanguage(v)).build());
        pageItems.put(SettingsPage.FLOAT_BUTTON, new SettingItem.Builder().icon(R.drawable.ott_ic_settings).title(R.string.setting_float_button).desc(R.string.setting_float_button_hint).switchable(true).checked(viewModel.isFloatButton()).onCheckedChange((b, c) -> onFloatButtonChanged(viewModel, b, c)).build());
        pageItems.put(SettingsPage.NEED_PWD, new SettingItem.Builder().icon(R.drawable.ott_ic_settings_pwd).title(R.string.setting_need_pwd).switchable(true).checked(viewModel.isNeedPwd()).onCheckedChange((b, c) -> onNeedPwdChanged(viewModel, b, c)).build());
        pageItems.put(SettingsPage.POWER_NEED_PWD, new SettingItem.Builder().icon(R.drawable.ott_ic_settings_pwd).title(R.string.setting_power_need_pwd).switchable(true).checked(viewModel.isPowerNeedPwd()).onCheckedChange((b, c) -> onPowerNeedPwdChanged(viewModel, b, c)).build());

        pageItems.put(SettingsPage.AI_LIGHT, new SettingItem.Builder().icon(R.drawable.ic_ctrl_tv_light_1).title(R.string.setting_ai_light).button(R.string.button_settings).onClick((v) -> openAiLight(v)).build());
        pageItems.put(SettingsPage.IMAX, new SettingItem.Builder().icon(R.drawable.ott_ic_tv_display_mode).title(R.string.setting_imax).button(R.string.button_settings).onClick((v) -> openImax(v)).build());
        pageItems.put(SettingsPage.TAB_MARKET_SWITCH, new SettingItem.Builder().icon(R.drawable.ott_ic_tab_market).title(R.string.setting_tab_market_switch).switchable(true).checked(viewModel.isTabMarket()).onCheckedChange((b, c) -> onTabMarketSwitchChanged(viewModel, b, c)).build());
        pageItems.put(SettingsPage.TABLE_BROADCAST, new SettingItem.Builder().icon(R.drawable.ott_ic_sound).title(R.string.table_broadcast).button(R.string.button_settings).onClick((v) -> openTableBroadcast(v)).build());
        pageItems.put(SettingsPage.ROOM_STATUS_CTRL, new SettingItem.Builder().icon(R.drawable.ott_ic_room_ctrl).title(R.string.setting_room_status_ctrl).button(R.string.setting_room_status_reset).onClick((v) -> openRoomStatusCtrl(v)).build());
        pageItems.put(SettingsPage.BANNER_CONFIG, new SettingItem.Builder().icon(R.drawable.ott_ic_skin_setting).title(R.string.setting_banner_config).button(R.string.button_settings).onClick((v) -> openBannerConfig(v)).build());
        pageItems.put(SettingsPage.MARQUEE_SETTING, new SettingItem.Builder().icon(R.drawable.ott_ic_marquee_setting).title(R.string.setting_marquee_setting).desc(R.string.setting_marquee_setting_tip).button(R.string.button_settings).onClick((v) -> openMarqueeSetting(v)).build());

        pageItems.put(SettingsPage.ATMOSPHERE_LIGHT, new SettingItem.Builder().icon(R.drawable.ic_ctrl_atmosphere).title(R.string.atmosphere_light_setting).button(R.string.button_settings).onClick((v) -> openAtmosphereLight(v)).build());


        // Unlike the other switches, the initial state comes from AppConfig.SongComment rather
        // than the view model, while writes still go through the view model.
        pageItems.put(SettingsPage.SONG_COMMENT, new SettingItem.Builder().icon(R.drawable.ott_ic_score).title(R.string.setting_song_comment).switchable(true).checked(AppConfig.SongComment.isEnabled()).onCheckedChange((b, c) -> onSongCommentChanged(viewModel, b, c)).build());

        // The rotation and boot-logo rows below are all built with clickable(false) and route to
        // the listener when their callback runs.
        pageItems.put(SettingsPage.DISPLAY_ROTATION, new SettingItem.Builder().icon(R.drawable.ott_ic_rotation).title(R.string.setting_display_rotation).button(R.string.button_settings).clickable(false).onClick((v) -> openDisplayRotation(v)).build());
        pageItems.put(SettingsPage.QUICK_ROTATION, new SettingItem.Builder().icon(R.drawable.ott_ic_rotation).title(R.string.setting_quick_rotation).desc(R.string.setting_quick_rotation_tip).button(R.string.button_settings).clickable(false).onClick((v) -> openQuickRotation(v)).build());
        pageItems.put(SettingsPage.BOOT_LOGO, new SettingItem.Builder().icon(R.drawable.ott_ic_boot_logo).title(R.string.setting_boot_logo).button(R.string.setting_button_check_upgrade).clickable(false).highlight(true).onClick((v) -> openBootLogo(v)).build());
        // Static method reference: the upgrade check needs neither host nor listener, only an
        // EventBus post.
        pageItems.put(SettingsPage.CHECK_UPGRADE, new SettingItem.Builder().icon(R.drawable.ott_ic_upgrade).title(R.string.setting_check_upgrade).button(R.string.setting_button_check_upgrade).onClick(SettingsPanelController::checkUpgrade).build());
        pageItems.put(SettingsPage.ABOUT_US, new SettingItem.Builder().icon(R.drawable.ott_ic_about_us).title(R.string.setting_about_us).button(R.string.setting_about_us_detail).onClick((v) -> openAboutUs(viewModel, v)).build());
        pageItems.put(SettingsPage.USER_AGREEMENT, new SettingItem.Builder().icon(R.drawable.ott_ic_agreement).title(R.string.user_agreement_title).button(R.string.user_agreement_button_hint).onClick((v) -> openUserAgreement(v)).build());

        pageItems.put(SettingsPage.SYSTEM_SETTING, new SettingItem.Builder().icon(R.drawable.ott_ic_settings).title(R.string.setting_system_setting).button(R.string.button_settings).onClick((v) -> openSystemSetting(v)).build());
        pageItems.put(SettingsPage.SYSTEM_RESET, new SettingItem.Builder().icon(R.drawable.ott_ic_settings).title(R.string.setting_system_reset).button(R.string.button_settings).onClick((v) -> openSystemReset(v)).build());
        pageItems.put(SettingsPage.CLEAR_APP_DATA, new SettingItem.Builder().icon(R.drawable.ott_ic_delete).title(R.string.setting_clear_app_data).desc(R.string.setting_clear_app_data_tip).button(R.string.setting_clear_app_data_button).onClick((v) -> openClearAppData(v)).build());

        pageItems.put(SettingsPage.STORE_MANAGE, new SettingItem.Builder().icon(R.drawable.ott_ic_mobile_qrcode).title(R.string.setting_store_manage).button(R.string.setting_about_open).onClick((v) -> openStoreManage(v)).build());
        pageItems.put(SettingsPage.DEVICE_INFO, new SettingItem.Builder().icon(R.drawable.ott_ic_info).title(R.string.setting_device_info).button(R.string.setting_about_open).onClick((v) -> openDeviceInfo(viewModel, v)).build());
        pageItems.put(SettingsPage.BOOTSTRAP, new SettingItem.Builder().icon(R.drawable.ott_ic_info).title(R.string.setting_bootstrap).button(R.string.setting_bootstrap_open).onClick((v) -> openBootstrap(v)).build());
        // Reached only if every put above succeeded; from then on populateItems returns at once.
        built = true;
    }

    /**
     * Goes through the navigator's boolean action with a fixed true instead of a SettingsPage key,
     * unlike the other page openers.
     */
    private void openNetworkPage(View v) {
        navigator.onBooleanAction(host, true);
    }

    /**
     * Like the page openers after it, it passes its own SettingsPage key so the navigator shows
     * the matching sub-page inside host.
     */
    private void openDatabasePage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_DATABASE);
    }

    private void openPlayerPage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_PLAYER);
    }

    private void openUiPage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_UI);
    }

    private void openAboutPage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_ABOUT);
    }

    private void openCommonPage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_COMMON);
    }

    private void openDisplayPage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_DISPLAY);
    }

    private void openDevicePage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_DEVICE);
    }

    private void openAudioPage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_AUDIO);
    }

    private void openAboutThisPage(View v) {
        navigator.onSettingAction(host, SettingsPage.PAGE_ABOUT_THIS);
    }

    /**
     * If the view model reports AI not initialised, only a toast appears and the audio-config
     * screen is not opened.
     */
    private void openAiControl(SettingViewModel viewModel, View v) {
        if (!viewModel.isAiInitialized()) {
            ToastUtils.show(application, R.string.setting_ai_ctrl_not_initialised);
        } else {
            navigator.showAudioConfig();
        }
    }

    /**
     * AppConfig.uiConfig.network.sysWifi picks the target: true opens the system Wi-Fi settings
     * using the application context, false opens the in-app Wi-Fi page inside host.
     */
    private void openWifiSettings(View v) {
        if (AppConfig.uiConfig.network.sysWifi) {
            navigator.openWifiSettings(application);
        } else {
            navigator.openWifiSettingsPage(host);
        }
    }

    private void openEthernetSettings(View v) {
        navigator.openEthernetSettings(host);
    }

    private void runNetworkTest(View v) {
        navigator.showNetworkTest();
    }

    /**
     * Only shows the sync hint dialog; any actual sync starts from that dialog, not from here.
     */
    private void syncDatabase(View v) {
        dialogs.showDbSyncHint();
    }

    /**
     * The view model is prepared before the event is posted. EventBus delivers to POSTING-mode
     * subscribers on the calling thread during post, so reversing the steps could let such a
     * subscriber run before preparation.
     */
    private static void searchDisks(SettingViewModel viewModel, View v) {
        viewModel.prepareSearch();
        EventBus.getDefault().post(new EventDiskSearch());
    }

    /**
     * Forwards only the new checked state; the button view is ignored.
     */
    private void onUdiskConfigChanged(final CompoundButton buttonView, final boolean isChecked) {
        handler.onUDiskConfigChanged(isChecked);
    }

    private void addUdiskSong(View v) {
        navigator.showUdiskAddSong();
    }

    private void removeAutoSpace(View v) {
        handler.onSongRemoveSpaceClick();
    }

    /**
     * Stores the new switch state in the view model first, then notifies the listener with a fixed
     * false argument, not isChecked.
     */
    private void onRemoveAutoChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setAutoRemove(isChecked);
        handler.onSongRemoveAutoChanged(false);
    }

    /**
     * Runs only as the confirm dialog's callback and clears the recent-song list through the view
     * model.
     */
    private static void clearRecentData(SettingViewModel viewModel, Dialog dialog) {
        viewModel.clearRecentSongs();
    }

    /**
     * Nothing is cleared when the row is clicked; clearing waits for the user to confirm in the
     * dialog.
     */
    private void showClearRecentDialog(SettingViewModel viewModel, View v) {
        dialogs.showConfirmDialog(R.string.setting_clear_recent_confirm, d -> clearRecentData(viewModel, d));
    }

    /**
     * Passes the confirmation text resource; the upgrade itself is driven by the dialog.
     */
    private void showUpgradeDb(View v) {
        dialogs.showUpgradeDb(R.string.setting_upgrade_db_confirm);
    }

    private void showAuthStorage(View v) {
        dialogs.showAuthDialog("");
    }

    private void openPubPlay(View v) {
        navigator.showPubPlaySettings();
    }

    private void openPlayerType(View v) {
        handler.onPlayerTypeClick();
    }

    /**
     * Static because it needs only the captured view model; it writes the switch state straight
     * through.
     */
    private static void onPlayWhileDownload(SettingViewModel viewModel, CompoundButton b, boolean c) {
        viewModel.setPlayWhileDownload(c);
    }

    private static void onClearDownloadList(SettingViewModel viewModel, CompoundButton b, boolean c) {
        viewModel.setClearDownloadList(c);
    }


    private void openScore(View v) {
        handler.onScoreModeClick();
    }

    /**
     * A score-on-VGA toggle reaches the listener as a restart-option change carrying the new
     * state.
     */
    private void onScoreOnVgaChanged(final CompoundButton buttonView, final boolean isChecked) {
        handler.onRestartOptionChanged(isChecked);
    }

    /**
     * Needs host, so it fails if bind has not supplied one.
     */
    private void openScreenAdjust(View v) {
        navigator.openScreenSettings(host);
    }

    private void openFullscreen(View v) {
        dialogs.openFullscreenPage();
    }

    private void openTvDisplayMode(View v) {
        navigator.showDisplayMode();
    }

    /**
     * Writes the balance flag directly; the listener is not told.
     */
    private static void onVolumeBalanceChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setVolumeBalance(isChecked);
    }

    private void onDoubleScreenChanged(final CompoundButton buttonView, final boolean isChecked) {
        handler.onDoubleScreenChanged(isChecked);
    }

    private void openVideoScale(View v) {
        dialogs.openVideoScalePage();
    }

    /**
     * HDMI volume toggles reach the listener as a reboot-option change rather than a
     * restart-option change.
     */
    private void onHdmiVolumeChanged(final CompoundButton buttonView, final boolean isChecked) {
        handler.onRebootOptionChanged(isChecked);
    }

    private void openVideoBroadcast(View v) {
        handler.onVideoBroadcastClick();
    }


    private void openAudioEq(View v) {
        handler.onAudioEqClick();
    }

    /**
     * Runs whenever the callback fires; whether the row can be clicked was decided by the config
     * at build time.
     */
    private void openAudioSync(View v) {
        navigator.openAudioSync();
    }

    /**
     * Persists the QR-code switch through the view model only.
     */
    private static void onQrcodeChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setQrcode(isChecked);
    }

    private void openTouchCorrect(View v) {
        dialogs.showReminderDialog();
    }


    private void openLanguage(View v) {
        handler.onLanguageClick();
    }

    /**
     * The float-button, password and power-password toggles below each write one flag to the view
     * model and notify nobody else.
     */
    private static void onFloatButtonChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setFloatButton(isChecked);
    }

    private static void onNeedPwdChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setNeedPwd(isChecked);
    }

    private static void onPowerNeedPwdChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setPowerNeedPwd(isChecked);
    }

    private void openAiLight(View v) {
        handler.onAiLightClick();
    }

    private void openImax(View v) {
        handler.onImaxServerClick();
    }


    /**
     * Persists the tab-market flag with the same view-model-only pattern.
     */
    private static void onTabMarketSwitchChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setTabMarket(isChecked);
    }

    private void openTableBroadcast(View v) {
        handler.onTableBroadcastClick();
    }

    private void openRoomStatusCtrl(View v) {
        // The row's button reads as a reset, and the listener receives it as a room-close click.
        handler.onRoomCloseClick();
    }

    private void openBannerConfig(View v) {
        handler.onBannerClick();
    }

    private void openMarqueeSetting(View v) {
        navigator.openSettingMarquee();
    }

    private void openAtmosphereLight(View v) {
        handler.onLightTypeClick();
    }

    /**
     * Writes through the view model, while the initial state was read from AppConfig.SongComment.
     */
    private static void onSongCommentChanged(SettingViewModel viewModel, final CompoundButton buttonView, final boolean isChecked) {
        viewModel.setSongCommentEnabled(isChecked);
    }

    private void openDisplayRotation(View v) {
        handler.onDisplayRotationClick();
    }

    private void openQuickRotation(View v) {
        handler.onQuickRotationClick();
    }

    private void openBootLogo(View v) {
        handler.onBootLogoClick();
    }

    /**
     * Posts an upgrade-check event for subscribers elsewhere; nothing is shown from this class.
     */
    private static void checkUpgrade(View v) {
        EventBus.getDefault().post(new EventCheckUpgrade());
    }

    /**
     * The about text is fetched at click time, so it reflects the view model's current value.
     */
    private void openAboutUs(SettingViewModel viewModel, View v) {
        dialogs.showMessage(viewModel.getAbout());
    }

    /**
     * Opens the agreement with a fixed false flag passed to the dialog host.
     */
    private void openUserAgreement(View v) {
        dialogs.openUserAgreement(false);
    }

    private void openSystemSetting(View v) {
        // The cast to androidx Fragment throws ClassCastException if host is not one; a null host
        // passes the cast and is handed to the navigator as null.
        navigator.openSystemSettingsFromFragment((Fragment) host);
    }

    /**
     * Despite the reset title, this row opens the navigator's privacy settings with the same cast
     * as the system-settings row.
     */
    private void openSystemReset(View v) {
        navigator.openPrivacySettings((Fragment) host);
    }

    private void openClearAppData(View v) {
        handler.onClearAppDataClick();
    }

    /**
     * The store-management row reaches the listener as a device QR-code click.
     */
    private void openStoreManage(View v) {
        handler.onDeviceQrCodeClick();
    }

    /**
     * Model and firmware need the application context; all three values are read fresh on each
     * click.
     */
    private void openDeviceInfo(SettingViewModel viewModel, View v) {
        dialogs.showDeviceDialog(viewModel.getModel(application), viewModel.getFirmware(application), viewModel.getSerialNo());
    }


    /**
     * Uses the application context, so it works even if the host fragment is detached.
     */
    private void openBootstrap(View v) {
        SystemUtils.openBootstrap(application);
    }

    /**
     * Can be called again to attach a new fragment or listener. Rows already built pick up the new
     * values, because their callbacks read these fields at click time rather than capturing them.
     */
    public void bind(BaseFragment host, SettingActionListener handler) {
        this.host = host;
        this.handler = handler;
    }

    /**
     * Returns null for any key not in the map, and for every key before populateItems has run; a
     * null settingsItem throws when its key is read. Example: a tree node whose key is
     * SettingsPage.INFO returns the version row built in populateItems.
     */
    public SettingItem findItem(SettingsItem settingsItem) {
        if (pageItems.containsKey(settingsItem.key)) {
            return pageItems.get(settingsItem.key);
        } else {
            return null;
        }
    }
}
