package com.belbevio.muse.desktop.ui.ott.setting.settings.actions;

/**
 * What a settings page does for the entries that SettingsPanelController cannot handle alone:
 * the dialogs the page owns and the switches that need a confirmation, a restart or a reboot.
 */
public interface SettingActionListener {

    /** The U-disk switch was flipped; enable is its new state. */
    void onUDiskConfigChanged(boolean enable);

    /** The free-space threshold of the automatic song removal. */
    void onSongRemoveSpaceClick();

    /** The automatic song removal was switched; enable asks for a confirmation message. */
    void onSongRemoveAutoChanged(boolean enable);

    void onPlayerTypeClick();

    void onScoreModeClick();

    void onLanguageClick();

    void onAiLightClick();

    void onImaxServerClick();

    void onBannerClick();

    /** The atmosphere light type. */
    void onLightTypeClick();

    void onDisplayRotationClick();

    void onQuickRotationClick();

    /** The store management QR code of this device. */
    void onDeviceQrCodeClick();

    /** A switch that takes effect after a reboot (HDMI audio output). */
    void onRebootOptionChanged(boolean shouldReboot);

    void onAudioEqClick();

    void onVideoBroadcastClick();

    /** A switch that takes effect after the app restarts (score on VGA). */
    void onRestartOptionChanged(boolean shouldRestart);

    void onTableBroadcastClick();

    void onClearAppDataClick();

    void onRoomOpenClick();

    /** Resets the room status: the room is closed. */
    void onRoomCloseClick();

    void onDoubleScreenChanged(boolean shouldRestart);

    /** Fetches the store's materials again, the boot logo among them. */
    void onBootLogoClick();
}
