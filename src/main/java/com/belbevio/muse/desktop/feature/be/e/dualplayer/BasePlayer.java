package com.belbevio.muse.desktop.feature.be.e.dualplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.playback.callback.VideoEventListener;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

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

    /** Hears the player's events: prepared, completed, errors, info and the video size. */
    protected VideoEventListener playerListener;
    /** Asked to unpack an .ls source whose tracks are not extracted yet. */
    protected LsDecryptListener lsDecryptListener;

    /** Takes the listener of the player's events; the player itself is made by setPlayerCallback. */
    public void initPlayer(VideoEventListener listener) {
        this.playerListener = listener;
    }

    public void setDecryptor(LsDecryptListener listener) {
        this.lsDecryptListener = listener;
    }

    /** Makes the underlying player; the callback hears when it is ready or can't be used. */
    public void setPlayerCallback(PlayerCallback callback) {
        initPlayer(callback);
    }

    /** A song file (.ls with its tracks, or .mp3) and the video that plays behind it. */
    public abstract void setDataSourceWithVideo(String path, String videoPath);

    /** The tracks of an .ls source are extracted; a player waiting for them goes on preparing. */
    public abstract void onLsFileDecrypted(String path, LsDecryptResult result);

    public abstract void setVideoLayout(VideoLayoutView videoLayout);

    public abstract void setSpeed(float speed);

    public abstract int getBufferPercentage();

    public abstract int getPitchLevel();

    public abstract int getSelectedAudioTrackIndex();

    public abstract int getTrackCount();

    public abstract String getVideoCodecName();

    /** The lyric text of an .ls source, "" for others. */
    public abstract String getLyricText();

    public abstract long getVideoCachedDuration();

    public abstract long getAudioCachedDuration();

    public abstract long getVideoCachedBytes();

    public abstract long getAudioCachedBytes();

    public abstract long getBitRate();

    public abstract long getTcpSpeed();

    public void setMuted(boolean muted) {
    }

    /** Called at the end of reset, when the players are ready for a new source. */
    public void onReset() {
    }

    public void refresh() {
    }

    /** The surface of the audio player of audio-sync playback. */
    public void setAudioSyncDisplay(SurfaceHolder holder) {
    }

    public void setEnableMediaCodec(boolean enable) {
    }

    /** Sets the underlying player's options after it is made or reset. */
    public void applyPlayerOptions() {
    }

    /** The address of the source through the caching proxy, for players that read it apart. */
    public void setCachedUrl(String url) {
    }

    public boolean isPrepared() {
        return false;
    }

    public boolean isVideoFile() {
        return false;
    }

    /** A reusable player is kept across songs and only reset for the next one. */
    public boolean isReusable() {
        return false;
    }

    /**
     * A player that draws on the main and the auxiliary surface at once: it is started again only
     * when both surfaces exist.
     */
    public boolean isSurfaceBound() {
        return false;
    }

    /** A player that must be at its start position before start (it cannot seek while playing). */
    public boolean needsSeekBeforeStart() {
        return false;
    }

    /** Whether the player can shift the pitch (setPitch does something). */
    public boolean isPitchAvailable() {
        return true;
    }
}
