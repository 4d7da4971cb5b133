/*
 * Stands in for libVLC's MediaPlayer (org.videolan.libvlc), the native VLC player, with the members
 * of the build the project uses (audio channel, pitch shift, decryption key). It decodes nothing:
 * it keeps time with standin.PlaybackClock over the media's tracks, read through MediaExtractor,
 * and sends the events VLCMediaPlayer handles: Buffering and Playing when playback starts,
 * TimeChanged every 250 ms while playing, EndReached at the end and EncounteredError when the
 * media cannot be read. Audio and subtitle choices, delay and channel are kept; no sound is made.
 */
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.util.ArrayList;
import java.util.List;

import standin.PlaybackClock;

public class MediaPlayer {
    private static final long TICK_MS = 250;

    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3, SURFACE_ORIGINAL
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int Buffering = 0x103;

        public final int type;
        private final long timeChanged;
        private final float buffering;

        Event(int type, long timeChanged, float buffering) {
            this.type = type;
            this.timeChanged = timeChanged;
            this.buffering = buffering;
        }

        public long getTimeChanged() {
            return timeChanged;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** One audio or subtitle track that can be chosen: its id and its name. */
    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Band gains applied to the sound; the stand-in makes no sound to apply them to. */
    public static class Equalizer {
    }

    private final VideoOutput vout = new VideoOutput();
    private final Runnable tick = this::tick;
    private final PlaybackClock clock = new PlaybackClock(new PlaybackClock.Listener() {
        @Override
        public void onPrepared() {
            startPlaying();
        }

        @Override
        public void onCompletion() {
            clock.getHandler().removeCallbacks(tick);
            send(new Event(Event.EndReached, 0, 0));
        }

        @Override
        public void onError(int extra) {
            send(new Event(Event.EncounteredError, 0, 0));
        }
    });
    private Media media;
    private EventListener listener;
    private boolean released;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private final List<String> slaves = new ArrayList<>();
    private long audioDelay;
    private int channel;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        clock.reset();
        clock.getHandler().removeCallbacks(tick);
        this.media = media;
        audioTrack = -1;
        spuTrack = -1;
        slaves.clear();
        if (media.source instanceof java.io.FileDescriptor) {
            clock.setDataSource((java.io.FileDescriptor) media.source);
        } else {
            clock.setDataSource((String) media.source, null);
        }
    }

    public IMedia getMedia() {
        return media;
    }

    /** Starts or resumes playback; a media not yet read is read first. */
    public void play() {
        if (media == null) {
            return;
        }
        if (clock.isPrepared()) {
            startPlaying();
        } else {
            clock.prepareAsync();
        }
    }

    private void startPlaying() {
        if (clock.isPlaying()) {
            return;
        }
        boolean first = clock.getCurrentPosition() == 0;
        clock.start();
        if (first) {
            audioTrack = firstTrack(IMedia.Track.Type.Audio);
            IMedia.VideoTrack video = getCurrentVideoTrack();
            if (video != null) {
                vout.onVideoSize(video.width, video.height, video.sarNum, video.sarDen);
            }
        }
        send(new Event(Event.Buffering, 0, 100f));
        send(new Event(Event.Playing, 0, 0));
        clock.getHandler().removeCallbacks(tick);
        clock.getHandler().postDelayed(tick, TICK_MS);
    }

    private void tick() {
        if (clock.isPlaying()) {
            send(new Event(Event.TimeChanged, clock.getCurrentPosition(), 0));
            clock.getHandler().postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        if (clock.isPlaying()) {
            clock.pause();
            clock.getHandler().removeCallbacks(tick);
        }
    }

    public void stop() {
        clock.getHandler().removeCallbacks(tick);
        clock.stop();
    }

    public boolean isPlaying() {
        return clock.isPlaying();
    }

    public void setTime(long time) {
        if (clock.isPrepared()) {
            clock.seekTo(time);
        }
    }

    public long getTime() {
        return clock.getCurrentPosition();
    }

    public long getLength() {
        return clock.getDuration();
    }

    public void release() {
        clock.release();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    private List<IMedia.Track> mediaTracks() {
        return media == null ? new ArrayList<>() : media.tracks();
    }

    private int firstTrack(int type) {
        List<IMedia.Track> tracks = mediaTracks();
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    private TrackDescription[] describe(int type) {
        List<TrackDescription> list = new ArrayList<>();
        List<IMedia.Track> tracks = mediaTracks();
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).type == type) {
                list.add(new TrackDescription(i, "Track " + (list.size() + 1)));
            }
        }
        return list.toArray(new TrackDescription[0]);
    }

    public TrackDescription[] getAudioTracks() {
        return describe(IMedia.Track.Type.Audio);
    }

    public TrackDescription[] getSpuTracks() {
        return describe(IMedia.Track.Type.Text);
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setAudioTrack(int id) {
        IMedia.Track track = media == null ? null : media.getTrack(id);
        if (track == null || track.type != IMedia.Track.Type.Audio) {
            return false;
        }
        audioTrack = id;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int id) {
        IMedia.Track track = media == null ? null : media.getTrack(id);
        if (id != -1 && (track == null || track.type != IMedia.Track.Type.Text)) {
            return false;
        }
        spuTrack = id;
        return true;
    }

    /** One video track is shown; the stand-in shows none, so any video track may be chosen. */
    public boolean setVideoTrack(int id) {
        IMedia.Track track = media == null ? null : media.getTrack(id);
        return track != null && track.type == IMedia.Track.Type.Video;
    }

    public void setVideoTrackEnabled(boolean enabled) {
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        int index = firstTrack(IMedia.Track.Type.Video);
        return index < 0 ? null : (IMedia.VideoTrack) media.getTrack(index);
    }

    /** Adds a subtitle or audio file to the media being played; false when it cannot be read. */
    public boolean addSlave(int type, String path, boolean select) {
        if (path == null || !new java.io.File(path.startsWith("file://") ? path.substring(7) : path).canRead()) {
            return false;
        }
        slaves.add(path);
        return true;
    }

    public boolean setEqualizer(Equalizer equalizer) {
        return true;
    }

    /** How the picture is fitted to the window; no picture is drawn by the stand-in. */
    public void setVideoScale(ScaleType type) {
    }

    public void setScale(float scale) {
    }

    public void setAspectRatio(String aspect) {
    }

    public boolean setAudioDelay(long delay) {
        this.audioDelay = delay;
        return true;
    }

    public long getAudioDelay() {
        return audioDelay;
    }

    /** The sound output; the stand-in has none to choose. */
    public boolean setAudioOutputDevice(String device) {
        return true;
    }

    public boolean setAudioDigitalOutputEnabled(boolean enabled) {
        return true;
    }

    /** The key of encrypted media; the media the stand-in reads is not encrypted. */
    public void nativeSetPassWord(byte[] key) {
    }

    public int setVolume(int volume) {
        return 0;
    }

    public int getChannel() {
        return channel;
    }

    public int setChannel(int channel) {
        this.channel = channel;
        return 0;
    }

    /** Shifts the pitch of the sound; there is no sound, so 0 (done) is all there is to report. */
    public int setPitchShift(float shift) {
        return 0;
    }

    private void send(Event event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }
}
