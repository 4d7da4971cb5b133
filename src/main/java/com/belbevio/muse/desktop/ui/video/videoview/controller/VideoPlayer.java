package com.belbevio.muse.desktop.ui.video.videoview.controller;

import com.belbevio.muse.desktop.common.bean.media.Media;

/**
 * The player that a video controller view drives (MuseVideoView): the commands that
 * BaseVideoView's handler passes on, and the state that VideoControllerView shows.
 */
public interface VideoPlayer {

    boolean isPlaying();

    void play();

    void pause();

    void replay();

    void record();

    void prepare();

    void playMedia(Media media);

    void playUrl(String url);

    void playNext();

    void playPrevious();

    void stopAll();

    void refresh();

    void release();

    void hidePanel();

    void performAction();

    void setPlayMode(int playMode, boolean fromLocal);

    /** Original vocals on or off; toggle set when the command came from the start key. */
    void switchOriginal(boolean original, boolean toggle);

    void switchAccompaniment(boolean accompaniment, boolean toggle);

    void setInCloud(boolean inCloud);

    void setLoop(boolean loop);

    void setMicVolume(int volume);

    void setMixedVolume(int mixedVolume);

    boolean isMute();

    void setMute(boolean mute);

    void setPrimaryOption(boolean enabled);

    void setSecondaryOption(boolean enabled);

    void setExtraOption(boolean enabled);

    Media getPlayingMedia();

    String getLyric();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    // ---- playback, volume, pitch and vocals, as the playback controller drives them ----

    /** Pauses on the user's behalf; a player may refuse. */
    void pauseInternal();

    void togglePlay();

    void resumePlay();

    boolean isPlayable();

    boolean isMuted();

    void onVolumeState(int volume, boolean showOnTv);

    void onVolumeOriginChanged(boolean showToast, boolean origin);

    void onVolumeModeChanged(boolean showToast, boolean origin);

    void onMixedUp();

    void onMixedDown();

    void onMicUp(boolean showToast);

    void onMicDown(boolean showToast);

    /** Plays the current media again; clearPosition drops the stored position. */
    Media replay(boolean clearPosition);

    void pitchUp();

    void pitchDown();

    void pitchReset();

    void pitchMale();

    void pitchFemale();

    void switchOriginAccomp();

    void setOriginMode(boolean origin);

    void setAccompMode(boolean enable);
}
