/*
 * Callbacks the home screen implements for the remote's function keys. BackKeyHandler calls eleven
 * of them from its key switch and decides itself whether a key was consumed, since none returns a
 * value.
 */
package com.belbevio.muse.desktop.feature.keyctrl.listener;

/** What the remote control's function keys ask the home screen to do. */
public interface KeyControlListener {
    /**
     * BackKeyHandler calls this for the MEDIA_PREVIOUS key.
     */
    void onReplay();

    void onOpenOrderList();

    void onOpenDownloadList();

    void onOpenRecent();

    void onOpenFav();

    void onOpenLocal();

    void onSwitchPlayStatus();

    void onNextSong();

    void onSwitchSound();

    void onSwitchScreen();

    void onQuickSearch();

    void onVolumeUp();

    void onVolumeDown();

    void onToggleMute();

    void onToggleDoubleScreen();

    void onApplause();

    void onCheer();

    void onLaugh();

    void onWhistle();

    void onBoo();

    void onOpenUserCenter();

    void onOpenDownloadPage();

    void onVoiceWake();
}
