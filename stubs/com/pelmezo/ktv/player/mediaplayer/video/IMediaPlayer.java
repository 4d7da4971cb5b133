/*
 * Stands in for the Thunder KTV SDK's IMediaPlayer (com.pelmezo.ktv.player.mediaplayer.video): the
 * SDK's player and its listener types, with the members the project's players call.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import android.view.Surface;

public interface IMediaPlayer {

    void setDataSource(String path);

    /** path with the SDK's extra description of the source (such as an agent file). */
    void setDataSource(String path, String extra);

    void prepareAsync();

    void start();

    void pause();

    void resume();

    void stop();

    void reset();

    /** Seeks to a fraction (0..1) of the duration. */
    void seek(float fraction);

    long getCurPosition();

    long getDuration();

    void setIsLoop(boolean loop);

    int getVolume();

    /** 0..100. */
    void setVolume(int volume);

    void setSurface(Surface surface);

    void setTVWindow(int x, int y, int width, int height, boolean show, int zOrder, int flags);

    void setAudioChannelMode(int mode);

    int getAudioStreamCount();

    void selectAudioStream(int index);

    /** The lyrics carried in the media (GB2312 text); empty when it carries none. */
    byte[] getAudioLyrics();

    void setToneValue(int value);

    void setVideoDelayTime(long delayMs);

    void setTinyAlsaOpen(boolean open);

    void setAudioRemoteSampleRate(int sampleRate);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoRunningListener(OnVideoRunningListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** Video frames have begun to show. */
    interface OnVideoRunningListener {
        void onVideoRunning(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnInfoListener {
        void onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
