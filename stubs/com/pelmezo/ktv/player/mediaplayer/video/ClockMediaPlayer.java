/*
 * Part of the Thunder KTV SDK stand-in (com.pelmezo.ktv.player.mediaplayer.video): the player that
 * FactoryMediaPlayer makes. It decodes nothing: it reads the source's tracks through MediaExtractor
 * and keeps time with standin.PlaybackClock, telling its listeners when it is prepared, when the
 * video runs, when a seek is done and when playback completes or the source cannot be read. The
 * volume and the chosen audio stream are kept; no sound is made and no picture drawn.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.view.Surface;

import standin.PlaybackClock;

class ClockMediaPlayer implements IMediaPlayer {
    private final PlaybackClock clock = new PlaybackClock(new PlaybackClock.Listener() {
        @Override
        public void onPrepared() {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(ClockMediaPlayer.this, 100);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(ClockMediaPlayer.this);
            }
        }

        @Override
        public void onCompletion() {
            if (completionListener != null) {
                completionListener.onCompletion(ClockMediaPlayer.this);
            }
        }

        @Override
        public void onError(int extra) {
            if (errorListener != null) {
                errorListener.onError(ClockMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
            }
        }
    });
    private OnPreparedListener preparedListener;
    private OnVideoRunningListener videoRunningListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnErrorListener errorListener;
    private int volume = 100;
    private boolean running;

    /** A new source replaces the current one, whatever state the player is in. */
    @Override
    public void setDataSource(String path) {
        clock.reset();
        running = false;
        clock.setDataSource(path, null);
    }

    /** The extra description only matters to the SDK's own sources; the path is read as it is. */
    @Override
    public void setDataSource(String path, String extra) {
        setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        running = false;
        clock.prepareAsync();
    }

    @Override
    public void start() {
        clock.start();
        if (!running) {
            running = true;
            clock.getHandler().post(() -> {
                if (videoRunningListener != null) {
                    videoRunningListener.onVideoRunning(this);
                }
            });
        }
    }

    @Override
    public void pause() {
        clock.pause();
    }

    @Override
    public void resume() {
        clock.start();
    }

    @Override
    public void stop() {
        clock.stop();
        running = false;
    }

    @Override
    public void reset() {
        clock.reset();
        running = false;
    }

    @Override
    public void seek(float fraction) {
        clock.seekTo((long) (fraction * clock.getDuration()));
        clock.getHandler().post(() -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
    }

    @Override
    public long getCurPosition() {
        return clock.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return clock.getDuration();
    }

    @Override
    public void setIsLoop(boolean loop) {
        clock.setLooping(loop);
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setTVWindow(int x, int y, int width, int height, boolean show, int zOrder, int flags) {
    }

    @Override
    public void setAudioChannelMode(int mode) {
    }

    @Override
    public int getAudioStreamCount() {
        int count = 0;
        for (MediaFormat format : clock.getTracks()) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void selectAudioStream(int index) {
        if (index < 0 || index >= getAudioStreamCount()) {
            throw new IllegalArgumentException("no audio stream " + index);
        }
    }

    /** The stand-in reads no lyrics embedded in media. */
    @Override
    public byte[] getAudioLyrics() {
        return new byte[0];
    }

    @Override
    public void setToneValue(int value) {
    }

    @Override
    public void setVideoDelayTime(long delayMs) {
    }

    @Override
    public void setTinyAlsaOpen(boolean open) {
    }

    @Override
    public void setAudioRemoteSampleRate(int sampleRate) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnVideoRunningListener(OnVideoRunningListener listener) {
        this.videoRunningListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    /** The stand-in has no player information to report beyond its other listeners. */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }
}
