package com.belbevio.muse.desktop.feature.broadcast;

/**
 * Told when a video broadcast starts on the screen (with its label in place of a song name) and
 * when it ends and the room's normal state comes back.
 */
public interface BroadcastListener {
    void onSongChanged(String songName);

    void onStateChanged(boolean refreshSongs);
}
