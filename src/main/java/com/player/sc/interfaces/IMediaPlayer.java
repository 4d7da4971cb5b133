/*
 * Defines the contract every player in the module keeps: choose a source, attach a display,
 * control playback, query and pick tracks, and report events through one listener of each kind.
 * The only factory, MediaPlayerFactory, returns a VLCMediaPlayer for every type. The two track
 * queries number track types differently: getMediaInfo uses 0, 1 and 2 for audio, video and text,
 * while getTrackInfo uses 1, 2 and 4 for video, audio and subtitle.
 */
package com.player.sc.interfaces;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.player.sc.misc.LogCallBack;
import com.player.sc.mulitwindow.MulitDisplay;
import com.player.sc.vlc.Equalizer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

/** The player of the SC player module: a source, surfaces, playback, tracks and its events. */
public interface IMediaPlayer {

    /** The audio channels a player can send its sound to, with libVLC's channel values. */
    enum AudioOutputChannelType {
        AUDIO_CHANNEL_STEREO(1), AUDIO_CHANNEL_RSTEREO(2), AUDIO_CHANNEL_LEFT(3), AUDIO_CHANNEL_RIGHT(4),
        AUDIO_CHANNEL_DOLBYS(5);

        /**
         * The number for this channel, carried by setAudioChannel's argument.
         */
        public final int value;

        AudioOutputChannelType(int value) {
            this.value = value;
        }
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    /**
     * Returning true reports the error as handled; AbstractMediaPlayer.notifyOnError hands this
     * value back to the player.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** Playback has begun. */
    interface OnStartPlayListener {
        void onStartPlay(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /** The play position moved, in milliseconds. */
    interface OnTimeChangedListener {
        void onTimeChanged(IMediaPlayer mp, int time);
    }

    /**
     * AbstractMediaPlayer keeps one listener for each of these setters, so a new one replaces the
     * old.
     */
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnStartPlayListener(OnStartPlayListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnTimeChangedListener(OnTimeChangedListener listener);

    void setSubtitleDisplay(SurfaceHolder sh);

    void setDisplay(SurfaceHolder sh);

    /**
     * The first view shows the video and the second one the subtitles.
     */
    void setDisplayWithSubtile(SurfaceView sv, SurfaceView subv);

    void setSurface(Surface surface);

    /** The video goes to the display's master GL view, which hands it to its further windows. */
    void setMulitDisplay(MulitDisplay display);

    /**
     * This overload and the next take a Uri, the following ones a descriptor, a path string or
     * app-supplied bytes.
     */
    void setDataSource(Context context, Uri uri);

    void setDataSource(Context context, Uri uri, Map<String, String> headers);

    void setDataSource(FileDescriptor fd);

    void setDataSource(String path) throws IOException;

    /**
     * The player pulls bytes through readAt at positions of its choosing, so the source must allow
     * random access.
     */
    void setDataSource(IMediaDataSource dataSource);

    String getDataSource();

    boolean setEqualizer(Equalizer equalizer);

    /**
     * Entries hold the media's own type numbers and codecs, with no index to pass to selectTrack.
     */
    IMediaTrackInfo[] getMediaInfo();

    int getAudioTrack();

    int getSpuTrack();

    /**
     * The Boolean flags match those of Utils.log: print the call log, and pass it to the callback.
     */
    void setLog(LogCallBack callBack, Boolean printMsg, Boolean saveMsg);

    boolean AddSlave(int type, String path, boolean auto);

    IMedia.VideoTrack getCurrentVideoTrack();

    IMedia.SubtitleTrack getCurrentSpuTrack();

    IMedia.AudioTrack getCurrentAudioTrack();

    void setVideoSize(int width, int height);

    void setVideoScale(MediaPlayer.ScaleType scale);

    void setAudioDelay(long delay);

    long getAudioDelay();

    void setAudioDigitalOutputEnabled(boolean enabled, boolean pass);

    void setDecryptKey(byte[] key);

    void prepareAsync();

    void prepare();

    void start();

    void stop();

    void pause();

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Entries carry an index, and one of them is handed back to selectTrack.
     */
    ITrackInfo[] getTrackInfo();

    void selectTrack(ITrackInfo trackInfo);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    /**
     * The position is in milliseconds.
     */
    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    void release();

    void reset();

    void setLooping(boolean looping);

    boolean isLooping();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    int getCurrentAudioChannel();

    /**
     * Takes an enum constant, whose value field holds the number for the channel.
     */
    boolean setAudioChannel(AudioOutputChannelType channel);

    int setPitchShift(float shift);

    void setAudioStreamType(int streamType);

    void setNoAudio(boolean noAudio);

    void setNoVideo(boolean noVideo);
}
