/*
 * Keeps one shared play state for a list of songs: startPlay installs a list and rewinds to its
 * start, stopPlay empties it, and nextSong walks it in a loop. The optional listener hears each
 * start and stop, and the changed flag marks each switch between playing and stopped until
 * consumeChange reads it.
 */
package com.belbevio.muse.desktop.feature.udisk;

import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import timber.log.Timber;

/** The U-disk play state of the room, shared by the pages and the volume and queue code. */
@Singleton
public class UDiskPlayManager {

    /**
     * Held by reference, so stopPlay empties the very list the caller passed to startPlay.
     */
    private List<Song> songs = new ArrayList<>();
    private int index = 0;
    private boolean playing = false;
    private boolean changed = false;

    private PlayStateListener listener;

    @Inject
    public UDiskPlayManager() {
    }

    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startPlay(List<Song> songs) {
        Timber.d("uDiskPlayManager startUDiskPlay songs count: %s", songs.size());
        // Calling startPlay while already playing swaps the list but does not mark a change.
        if (!playing) {
            changed = true;
            playing = true;
        }
        this.songs = songs;
        index = 0;
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    public void stopPlay() {
        Timber.d("uDiskPlayManager stopUDiskPlay");
        if (playing) {
            changed = true;
            playing = false;
        }
        songs.clear();
        index = 0;
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    /**
     * Returns true once per play/stop switch, then false until the next switch.
     */
    public boolean consumeChange() {
        boolean result = changed;
        if (changed) {
            changed = false;
        }
        return result;
    }

    public Media nextSong() {
        // Wraps around: with three songs it returns indices 0, 1, 2, then resets and returns 0
        // again; an empty list makes get(0) throw.
        if (index == songs.size()) {
            index = 0;
        }
        return songs.get(index++);
    }

    public interface PlayStateListener {
        void onPlayStart();

        void onPlayStop();
    }
}
