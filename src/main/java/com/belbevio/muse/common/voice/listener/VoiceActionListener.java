package com.belbevio.muse.common.voice.listener;

/**
 * What the voice assistant asks the app to do. The action handlers call it with what was
 * understood; the app plays, orders, lights and shows accordingly.
 */
public interface VoiceActionListener {

    /** The assistant's cloud token has expired and must be fetched again. */
    void onMiTokenExpired();

    /** Search for a song to order, by singer, song name or both (either may be empty). */
    void onSearchSong(String singer, String song);

    void onPrevSong();

    void onNextSong();

    void onPause();

    void onResume();

    void onStopSong();

    void onReplay();

    /** Moves the song ordered last to the top of the queue. */
    void onTopLastSong();

    /** true: original vocals; false: accompaniment. */
    void onOriginal(boolean original);

    void onMute(boolean mute);

    void onVolume(boolean up);

    void onMusicVolume(boolean up);

    void onMicVolume(boolean up);

    void onTone(boolean up);

    void onSetVolume(int volume);

    /** Switches the room's light to scene lightId ("1".."8"). */
    void onSwitchLight(String lightId);

    /** Switches to the next light scene. */
    void onChangeLight();

    /** Back to the room's own light. */
    void onDefaultLight();

    /** Back to the light before the last change. */
    void onRecoverLight();

    void onCloseLight();

    /** Plays the audio that the answer points at (a joke, a spoken reply). */
    void onPlayAudio(String url);

    void onShowHelp();

    /** Calls the staff: what is wanted (may be empty) and how many. */
    void onCallService(String serviceType, int count);

    void onAirConditioner(boolean open);

    void onFullScreen(boolean enter);

    void onPrevPage();

    void onNextPage();

    /** Picks the item at position (1-based) of the list shown. */
    void onSelectItem(int position);

    void onClosePage();
}
