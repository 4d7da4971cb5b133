package com.belbevio.muse.desktop.feature.playback;

import com.belbevio.muse.desktop.common.bean.media.Media;

/** What PlaybackController tells the pages that follow the song being played. */
public interface PlaybackListener {

    void onSoundOpen();

    void onSoundClose();

    /** A song starts: whether its pitch can be changed, and whether it only gets ready. */
    void onMediaStart(Media media, boolean supportPitch, boolean isPrepare);

    void onMediaInitialized(Media media);

    void onMediaDownloaded(Media media);

    void onMediaPaused();

    void onMediaStarted(Media media);

    void onPlayerError();

    void onBufferStart(boolean isCloud);

    void onBufferEnd(boolean isCloud);

    void onVolumeChanged(int volume, boolean manual);

    // The names the home page's control bar was written against. PlaybackController calls the
    // ones above; a page that knows only these hands the calls above on to them itself.

    default void onPlayStatusChanged() {
    }

    default void onPlayStart(Media media) {
    }

    /** Original or accompaniment changed. */
    default void onSoundChanged(boolean enabled) {
    }

    default void onModeChanged(boolean enabled) {
    }

    default void onMute() {
    }

    default void onUnmute() {
    }

    default void onPrepare() {
    }

    default void onProgress(int progress, boolean fromUser) {
    }

    default void onMediaPrepared(Media media) {
    }

    default void onMediaEnd(Media media, boolean completed, boolean byUser) {
    }

    default void onRefresh() {
    }

    default void onPlayerStop() {
    }

    default void onMediaError(Media media) {
    }

    default void onPlayerPause() {
    }

    default void onPlayerResume() {
    }

    default void onPlayerRelease() {
    }
}
