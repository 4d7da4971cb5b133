package com.belbevio.muse.desktop.feature.be.e.dualplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;

import java.util.Map;

/**
 * The playback contract every player of the box keeps: created, given a source and a surface,
 * then started, paused, sought and released. Track selection switches between the original
 * singer and the accompaniment; the pitch is applied asynchronously.
 */
public abstract class BasePlayer {

    /** Creates the underlying player; the callback hears when it is ready or can't be used. */
    public abstract void initPlayer(PlayerCallback callback);

    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void prepareAsync();

    public abstract void start();

    /** @return whether the player was playing and is now paused */
    public abstract boolean pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long position);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean looping);

    public abstract void selectTrack(int track);

    public abstract int getAudioTrackCount();

    /** Applies a pitch shift; the listener hears when it has taken effect. */
    public abstract void setPitch(int pitch, PitchListener listener);
}
