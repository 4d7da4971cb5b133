package com.belbevio.muse.desktop.feature.playback.callback;

import com.belbevio.muse.desktop.common.bean.media.Media;

/** What the video view tells those who follow its playback: states, buffering, volumes, pitch. */
public interface PlaybackCallback {

    /** The play state of the media (7: buffering); isPrepared when it starts with a pending seek. */
    void onPlayStateChanged(int state, Media media, boolean isPrepared);

    void onPlayerStateChanged(int playerState);

    /** The player starts (play) or stops loading; isCloud for media fetched from the cloud. */
    void onBufferChanged(boolean play, boolean isCloud);

    void onVolumeChanged(int volume, boolean showOnTv);

    void onMicVolumeChanged(int micVolume);

    void onMixedVolumeChanged(int mixedVolume);

    /** type: 0 pause, 1 speed, 2 pitch, 3 resume, 4 stop. */
    void onPitchChanged(int type, int pitch);

    void onMuteChanged(boolean mute);

    void onFileNotFound(Media media);

    /** Original vocal (origin) or accompaniment; showTip when the change is to be shown. */
    default void onOriginAccompChanged(boolean origin, boolean showTip) {
    }
}
