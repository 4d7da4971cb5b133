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
}
