/*
 * Not a library: the shared core of the player stand-ins in stubs/ (ijkplayer, libVLC and the
 * Thunder KTV SDK player). The real players decode and render natively; this one reads the source's
 * tracks and duration through android.media.MediaExtractor and then only keeps time: it prepares,
 * plays, pauses, seeks, loops and completes on a Handler, so the project's player code runs. A test
 * may stall a source (setStalled): its prepare then never completes and the player hears buffering.
 */
package standin;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlaybackClock {

    /** What the clock tells its player. Every call comes on the clock's Handler. */
    public interface Listener {
        void onPrepared();

        void onCompletion();

        /** The source could not be read: extra is a platform MediaPlayer MEDIA_ERROR_* code. */
        void onError(int extra);

        /** The source gives no data yet (a stalled prepare): the player waits for it. */
        default void onBufferingStart() {
        }
    }

    /** Sources whose prepare stalls: nothing comes from them, as from a network source that hangs. */
    private static final java.util.Set<String> stalledSources = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** A test stalls a source (stalled true) or lets it be read again: a stalled prepare never completes. */
    public static void setStalled(String source, boolean stalled) {
        if (stalled) {
            stalledSources.add(source);
        } else {
            stalledSources.remove(source);
        }
    }

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, RELEASED = 8;

    private final Handler handler;
    private final Listener listener;
    private final Runnable completion = this::onEnd;
    /** A path or URL (String) or a FileDescriptor. */
    private Object source;
    private Map<String, String> headers;
    private int state = IDLE;
    private final List<MediaFormat> tracks = new ArrayList<>();
    private long duration;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private boolean looping;

    public PlaybackClock(Listener listener) {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.listener = listener;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setDataSource(String source, Map<String, String> headers) {
        setSource(source, headers);
    }

    public void setDataSource(FileDescriptor fd) {
        setSource(fd, null);
    }

    private void setSource(Object source, Map<String, String> headers) {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        this.source = source;
        this.headers = headers;
        state = INITIALIZED;
    }

    /** Reads the source now; false when it has no track that can be read. */
    public boolean prepare() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepare in state " + state);
        }
        if (!probe()) {
            state = INITIALIZED;
            return false;
        }
        basePosition = 0;
        state = PREPARED;
        return true;
    }

    /** Reads the source on the Handler, then reports onPrepared or onError. */
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        handler.post(() -> {
            if (state != PREPARING) {
                return;
            }
            if (source instanceof String && stalledSources.contains(source)) {
                listener.onBufferingStart();
                return;
            }
            if (probe()) {
                basePosition = 0;
                state = PREPARED;
                listener.onPrepared();
            } else {
                state = INITIALIZED;
                listener.onError(android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
            }
        });
    }

    private boolean probe() {
        tracks.clear();
        duration = 0;
        try {
            tracks.addAll(readTracks(source, headers));
        } catch (IOException | RuntimeException e) {
            tracks.clear();
        }
        for (MediaFormat format : tracks) {
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION) / 1000);
            }
        }
        return !tracks.isEmpty();
    }

    /** The tracks of a source (a path or URL, or a FileDescriptor), read by MediaExtractor. */
    public static List<MediaFormat> readTracks(Object source, Map<String, String> headers) throws IOException {
        List<MediaFormat> formats = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (source instanceof FileDescriptor) {
                extractor.setDataSource((FileDescriptor) source);
            } else if (headers != null) {
                extractor.setDataSource((String) source, headers);
            } else {
                extractor.setDataSource((String) source);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                formats.add(extractor.getTrackFormat(i));
            }
        } finally {
            extractor.release();
        }
        return formats;
    }

    public boolean isPrepared() {
        return state >= PREPARED && state <= COMPLETED;
    }

    public void start() {
        if (state == COMPLETED) {
            basePosition = 0;
        } else if (state != PREPARED && state != PAUSED && state != STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state != STARTED) {
            startedAt = SystemClock.uptimeMillis();
            state = STARTED;
            scheduleEnd();
        }
    }

    public void pause() {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = PAUSED;
        } else if (state != PAUSED && state != PREPARED && state != COMPLETED) {
            throw new IllegalStateException("pause in state " + state);
        }
    }

    public void stop() {
        handler.removeCallbacks(completion);
        if (state >= PREPARED && state <= STOPPED) {
            basePosition = 0;
            state = STOPPED;
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        headers = null;
        tracks.clear();
        duration = 0;
        basePosition = 0;
        speed = 1f;
        state = IDLE;
    }

    public void release() {
        reset();
        state = RELEASED;
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public void seekTo(long position) {
        if (!isPrepared()) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        basePosition = clamp(position);
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        } else if (state == COMPLETED) {
            state = PAUSED;
        }
    }

    public long getCurrentPosition() {
        if (state == STARTED) {
            return clamp(basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
        }
        return state == COMPLETED ? duration : basePosition;
    }

    public long getDuration() {
        return isPrepared() ? duration : 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (state == STARTED) {
            scheduleEnd();
        }
    }

    public float getSpeed() {
        return speed;
    }

    /** The tracks the source holds, in its own order. */
    public List<MediaFormat> getTracks() {
        return tracks;
    }

    /** The first video track's size, {0, 0} for audio alone. */
    public int[] getVideoSize() {
        for (MediaFormat format : tracks) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_WIDTH)
                    && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                return new int[]{format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)};
            }
        }
        return new int[]{0, 0};
    }

    private long clamp(long position) {
        long p = Math.max(0, position);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, (long) Math.max(0, (duration - basePosition) / speed));
        }
    }

    private void onEnd() {
        if (state != STARTED) {
            return;
        }
        if (looping) {
            basePosition = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        basePosition = duration;
        state = COMPLETED;
        listener.onCompletion();
    }
}
