/*
 * Stand-in for the Thunder KTV SDK's player (com.pelmezo.ktv.thunderijkplayer.mediaplayer
 * .ThunderMediaPlayer), as its strategies use it: its play states, its core player and what the
 * strategies report to it. The core decodes nothing: it reads the chosen address's tracks and
 * keeps time with standin.PlaybackClock, and tells the strategy's listeners when it is prepared,
 * when it completes and when the source cannot be read. A prepared source starts at once.
 */
package com.pelmezo.ktv.thunderijkplayer.mediaplayer;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelmezo.ktv.IPlayer;
import com.pelmezo.ktv.PlayerStrategy;
import com.pelmezo.ktv.thunderstream.MediaSource;
import com.pelmezo.ktv.thunderstream.MediaUrl;

import standin.PlaybackClock;

public class ThunderMediaPlayer {

    /** One play state; stopping from it stops the core and goes back to idle. */
    public final class MediaPlayState {
        private final String name;

        MediaPlayState(String name) {
            this.name = name;
        }

        public void stop() {
            ThunderMediaPlayer.this.stop();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final MediaPlayState idle = new MediaPlayState("idle");
    private final MediaPlayState prepared = new MediaPlayState("prepared");
    private final MediaPlayState started = new MediaPlayState("started");
    private final MediaPlayState completed = new MediaPlayState("completed");
    private final Core core = new Core();
    private MediaPlayState current = idle;
    private String currentSourceServerIp;
    private boolean running;
    private int bufferPercent;
    private int errorCode;
    private int errorExtra;

    public Core getCore() {
        return core;
    }

    public MediaPlayState getMediaPlayStateIdle() {
        return idle;
    }

    public MediaPlayState getMediaPlayStatePrepared() {
        return prepared;
    }

    public MediaPlayState getMediaPlayStateStarted() {
        return started;
    }

    public MediaPlayState getMediaPlayStateCompleted() {
        return completed;
    }

    /** Prepared goes straight on to started: the core starts playing. */
    public synchronized void setCurMediaPlayState(MediaPlayState state) {
        current = state;
        if (state == prepared) {
            core.clock.start();
            current = started;
        } else if (state == completed) {
            running = false;
        }
    }

    public synchronized void stop() {
        core.stop();
        current = idle;
        running = false;
    }

    public void notifyError(int code, int extra) {
        errorCode = code;
        errorExtra = extra;
    }

    public void notifySeekComplete() {
    }

    public void notifyBufferUpdate(int percent) {
        bufferPercent = percent;
    }

    public void notifyRunning() {
        running = true;
    }

    public void notifyOnInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            running = true;
        }
    }

    public void setCurrentSourceServerIp(String ip) {
        currentSourceServerIp = ip;
    }

    /** The player underneath the strategies. */
    public final class Core implements IPlayer {
        public MediaSource mediaSource;
        private Surface surface;
        private Surface secondSurface;
        private PlayerStrategy.OnPreparedListener onPrepared;
        private PlayerStrategy.OnCompletionListener onCompletion;
        private PlayerStrategy.OnErrorListener onError;
        private PlayerStrategy.OnSeekCompleteListener onSeekComplete;
        private PlayerStrategy.OnBufferingUpdateListener onBufferingUpdate;
        private PlayerStrategy.OnInfoListener onInfo;
        private final PlaybackClock clock = new PlaybackClock(new PlaybackClock.Listener() {
            @Override
            public void onPrepared() {
                if (onBufferingUpdate != null) {
                    onBufferingUpdate.onBufferingUpdate(Core.this, 100);
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(Core.this);
                }
                if (onInfo != null) {
                    onInfo.onInfo(Core.this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }

            @Override
            public void onCompletion() {
                if (onCompletion != null) {
                    onCompletion.onCompletion(Core.this);
                }
            }

            @Override
            public void onError(int extra) {
                if (onError != null) {
                    onError.onError(Core.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
                }
            }
        });

        @Override
        public void setDataSource(MediaSource source) {
            mediaSource = source;
            MediaUrl url = source.getMediaUrl();
            clock.reset();
            clock.setDataSource(url.getResolvedUrl() != null ? url.getResolvedUrl() : url.getUrl(), null);
        }

        @Override
        public void prepareAsync() {
            clock.prepareAsync();
        }

        @Override
        public void stop() {
            clock.stop();
        }

        @Override
        public void setSurface(Surface surface) {
            this.surface = surface;
        }

        @Override
        public void setSecondSurface(Surface surface, SurfaceHolder holder) {
            this.secondSurface = surface;
        }

        public void setOnPreparedListener(PlayerStrategy.OnPreparedListener listener) {
            onPrepared = listener;
        }

        public void setOnCompletionListener(PlayerStrategy.OnCompletionListener listener) {
            onCompletion = listener;
        }

        public void setOnErrorListener(PlayerStrategy.OnErrorListener listener) {
            onError = listener;
        }

        public void setOnSeekCompleteListener(PlayerStrategy.OnSeekCompleteListener listener) {
            onSeekComplete = listener;
        }

        public void setOnBufferingUpdateListener(PlayerStrategy.OnBufferingUpdateListener listener) {
            onBufferingUpdate = listener;
        }

        public void setOnInfoListener(PlayerStrategy.OnInfoListener listener) {
            onInfo = listener;
        }
    }
}
