/*
 * Stands in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), the native ffmpeg-based
 * player, which is not served. This one decodes nothing: it reads the source's tracks and duration
 * through android.media.MediaExtractor and keeps time with standin.PlaybackClock, reporting
 * prepared, video size, buffering, rendering start, completion and errors to its listeners.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PlaybackClock;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Forwards each PlaybackClock event to the listener set for it. On prepare it reports, in this
 * order, a full buffer, the video size with a 1:1 aspect, and then prepared. After that it starts
 * itself if the player option start-on-prepared, which the constructor sets to 1, is non-zero.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int VIDEO_DECODER_AVCODEC = 1;
    public static final int VIDEO_DECODER_MEDIACODEC = 2;

    /** Called with the player's internal events; the stand-in has none to report. */
    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    private final Map<String, Long> options = new HashMap<>();
    private final PlaybackClock clock = new PlaybackClock(new PlaybackClock.Listener() {
        @Override
        public void onPrepared() {
            notifyPrepared();
        }

        @Override
        public void onCompletion() {
            if (completionListener != null) {
                completionListener.onCompletion(IjkMediaPlayer.this);
            }
        }

        @Override
        public void onError(int extra) {
            if (errorListener != null) {
                errorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
            }
        }

        @Override
        public void onBufferingStart() {
            if (infoListener != null) {
                infoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
            }
        }
    });
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private boolean renderingReported;
    private int selectedAudio = -1;

    public IjkMediaPlayer() {
        options.put(OPT_CATEGORY_PLAYER + ":start-on-prepared", 1L);
    }

    /**
     * Unlike ijkplayer, which hands options to ffmpeg and its player, this stub only records them,
     * and no option but start-on-prepared has any effect.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setDataSource(String path) throws IOException {
        clock.setDataSource(path, null);
    }

    /**
     * The holder is ignored here, while ijkplayer renders the video into it.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * The surface is ignored here, while ijkplayer draws the video onto it.
     */
    public void setSurface(Surface surface) {
    }

    public void prepareAsync() {
        renderingReported = false;
        clock.prepareAsync();
    }

    private void notifyPrepared() {
        selectedAudio = firstTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(this, 100);
        }
        int[] size = clock.getVideoSize();
        if (size[0] > 0 && videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, size[0], size[1], 1, 1);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        Long startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        if (startOnPrepared != null && startOnPrepared != 0 && clock.isPrepared() && !clock.isPlaying()) {
            start();
        }
    }

    public void start() {
        clock.start();
        if (!renderingReported && clock.getVideoSize()[0] > 0) {
            renderingReported = true;
            clock.getHandler().post(() -> {
                if (infoListener != null) {
                    infoListener.onInfo(this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    public void pause() {
        clock.pause();
    }

    public void stop() {
        clock.stop();
    }

    public void reset() {
        clock.reset();
        selectedAudio = -1;
        renderingReported = false;
    }

    public void release() {
        clock.release();
    }

    public boolean isPlaying() {
        return clock.isPlaying();
    }

    public void seekTo(long msec) {
        clock.seekTo(msec);
    }

    public long getCurrentPosition() {
        return clock.getCurrentPosition();
    }

    public long getDuration() {
        return clock.getDuration();
    }

    public void setLooping(boolean looping) {
        clock.setLooping(looping);
    }

    /** The stand-in makes no sound, so there is no volume to set. */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /** Picks which channel of the audio is heard; the stand-in makes no sound. */
    public void seletcAudioChannel(int channel) {
    }

    public void setSpeed(float speed) {
        clock.setSpeed(speed);
    }

    /** Network read speed in bytes per second: the stand-in reads nothing while playing. */
    public long getTcpSpeed() {
        return 0;
    }

    public void selectTrack(int track) {
        List<MediaFormat> tracks = clock.getTracks();
        if (track < 0 || track >= tracks.size()) {
            throw new IllegalArgumentException("no track " + track);
        }
        if (new IjkTrackInfo(tracks.get(track)).getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            selectedAudio = track;
        }
    }

    public int getSelectedTrack(int trackType) {
        return trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO ? selectedAudio : firstTrack(trackType);
    }

    public IjkTrackInfo[] getTrackInfo() {
        List<MediaFormat> tracks = clock.getTracks();
        IjkTrackInfo[] infos = new IjkTrackInfo[tracks.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new IjkTrackInfo(tracks.get(i));
        }
        return infos;
    }

    private int firstTrack(int trackType) {
        IjkTrackInfo[] infos = getTrackInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getTrackType() == trackType) {
                return i;
            }
        }
        return -1;
    }

    /** The whole source counts as read ahead: what is left of it to play. */
    public long getVideoCachedDuration() {
        return firstTrack(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) < 0 ? 0 : remaining();
    }

    public long getAudioCachedDuration() {
        return selectedAudio < 0 ? 0 : remaining();
    }

    private long remaining() {
        return Math.max(0, clock.getDuration() - clock.getCurrentPosition());
    }

    /** Nothing is held in memory by the stand-in. */
    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    /** The sum of the tracks' bit rates where the source gives them. */
    public long getBitRate() {
        long bitRate = 0;
        for (MediaFormat format : clock.getTracks()) {
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                bitRate += format.getInteger(MediaFormat.KEY_BIT_RATE);
            }
        }
        return bitRate;
    }

    /** The stand-in decodes in neither way until a video plays; then it counts as avcodec. */
    public int getVideoDecoder() {
        return clock.isPrepared() && clock.getVideoSize()[0] > 0 ? VIDEO_DECODER_AVCODEC : 0;
    }

    @Override
    public int getVideoWidth() {
        return clock.getVideoSize()[0];
    }

    @Override
    public int getVideoHeight() {
        return clock.getVideoSize()[1];
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }
}
