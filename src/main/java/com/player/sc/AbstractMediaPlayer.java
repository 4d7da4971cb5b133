/*
 * Stores a single listener for each player event and gives subclasses final notify methods that
 * call it. Setting a listener replaces the one before, passing null removes it, and resetListeners
 * clears all of them. Each notify method checks for null first, so a subclass can raise an event
 * whether or not anyone listens.
 */
package com.player.sc;

import com.player.sc.interfaces.IMediaPlayer;

/** Keeps a player's listeners and tells them its events. */
public abstract class AbstractMediaPlayer implements IMediaPlayer {
    /**
     * The setters are final, so subclasses can only change these fields through resetListeners.
     */
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnErrorListener errorListener;
    private OnStartPlayListener startPlayListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnTimeChangedListener timeChangedListener;

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public final void setOnStartPlayListener(OnStartPlayListener listener) {
        startPlayListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public final void setOnTimeChangedListener(OnTimeChangedListener listener) {
        timeChangedListener = listener;
    }

    /**
     * Clears every listener, so events raised after this call reach no one.
     */
    public void resetListeners() {
        preparedListener = null;
        completionListener = null;
        bufferingUpdateListener = null;
        errorListener = null;
        startPlayListener = null;
        videoSizeChangedListener = null;
        timeChangedListener = null;
    }

    protected final void notifyOnPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    protected final void notifyOnCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * False both when no listener is set and when the listener returns false, so the subclass
     * treats the error as unhandled in either case.
     */
    protected final boolean notifyOnError(int what, int extra) {
        return errorListener != null && errorListener.onError(this, what, extra);
    }

    protected final void notifyOnStartPlay() {
        if (startPlayListener != null) {
            startPlayListener.onStartPlay(this);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * The time is in milliseconds, per OnTimeChangedListener.
     */
    protected final void notifyTimeChange(int time) {
        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(this, time);
        }
    }
}
