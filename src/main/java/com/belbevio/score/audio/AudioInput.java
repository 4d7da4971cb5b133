/*
 * Turns incoming audio bytes into per-frame pitch readings for a listener. init builds a TarsosDSP
 * dispatcher with a YIN pitch processor, and startDataService starts a looper thread. feed then
 * cuts incoming bytes into fixed-size chunks and posts each chunk to that thread, which passes it
 * to the dispatcher. The pitch callback reports either a MIDI key rating or a time and pitch pair,
 * depending on the current mode. Calls must come in the order init, startDataService, then
 * startRating or startSoundOnly, because those start methods and feed do nothing until the earlier
 * steps have set their flags.
 */
package com.belbevio.score.audio;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;
import be.tarsos.dsp.util.PitchConverter;
import timber.log.Timber;

import java.lang.ref.WeakReference;

/**
 * getInstance creates one shared instance on first use, but the public constructor still lets
 * callers build others.
 */
public class AudioInput {
    private static AudioInput instance;

    public static AudioInput getInstance() {
        if (instance == null) {
            instance = new AudioInput();
        }
        return instance;
    }

    private boolean initialized = false;
    private boolean receiving = false;

    private Activity activity;
    /**
     * This field is static, so every instance and the static DispatchHandler share the one
     * dispatcher built by the latest init.
     */
    private static AudioDispatcher dispatcher;
    private DataThread dataThread;
    private Listener listener;
    private int sampleRate;
    private int bufferSize;
    /**
     * Under MODE_NONE, feed drops data and the pitch callback reports nothing; the other two modes
     * choose which listener method onAudioEvent calls.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PITCH_RATING = 1;
    public static final int MODE_PITCH_ONLY = 2;

    private int cacheSize;
    private byte[] cacheBuffer;
    private int mode = MODE_NONE;
    /**
     * bufferFill counts the bytes already written into cacheBuffer. Between feed calls it stays
     * below cacheSize, because a full chunk is dispatched and replaced at once.
     */
    private int bufferFill = 0;

    public AudioInput() {
        // 1024 is only the starting chunk size. init replaces the chunk with an empty one of
        // readSize, and feed allocates each later chunk at that size.
        cacheSize = 1024;
        cacheBuffer = new byte[cacheSize];
    }

    /**
     * Any partly filled chunk is replaced by an empty one of readSize, so bytes buffered before a
     * re-init are lost, and the dispatcher is rebuilt. init neither starts the data thread nor
     * sets a mode.
     */
    public void init(final Activity activity, final int readSize, final int sampleRate, final int blockSize) {
        Timber.d("AudioInput init cacheSize: %s, sampleRate: %s, bufferSize: %s", readSize, sampleRate, blockSize);
        initialized = true;
        this.activity = activity;
        this.cacheSize = readSize;
        this.cacheBuffer = new byte[readSize];
        this.bufferFill = 0;
        this.sampleRate = sampleRate;
        this.bufferSize = blockSize;
        initDispatcher();
    }

    private void initDispatcher() {
        Timber.d("AudioInput initAudioDispatcher");
        // The third argument is the buffer overlap, so consecutive blocks of bufferSize samples do
        // not overlap.
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(sampleRate, bufferSize, 0);
        final PitchDetectionHandler pitchProcessorCallback = (PitchDetectionResult audioEvent, AudioEvent audioFloatBuffer) -> onAudioEvent(audioEvent, audioFloatBuffer);
        final PitchProcessor pitchProcessor = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.YIN, sampleRate, bufferSize, pitchProcessorCallback);
        dispatcher.addAudioProcessor(pitchProcessor);
    }

    /**
     * The mode is read on every frame, so a mode switch takes effect from the next processed
     * block; with no listener the frame is discarded.
     */
    private void onAudioEvent(final PitchDetectionResult audioEvent, final AudioEvent audioFloatBuffer) {
        if (mode == MODE_PITCH_RATING) {
            double pitchInHz = audioEvent.getPitch();
            // A pitch of exactly 0 gives rating 0; otherwise the Hz value becomes a MIDI key
            // number, e.g. 440 Hz gives 69.
            int rating = pitchInHz == 0 ? 0 : PitchConverter.hertzToMidiKey(Double.valueOf(pitchInHz));
            if (listener != null) {
                listener.onRating(rating);
            }
        } else if (mode == MODE_PITCH_ONLY) {
            if (listener != null) {
                // The frame's time in milliseconds from the start. The int casts truncate toward
                // zero, e.g. a pitch of 261.6 becomes 261.
                int time = (int) (audioFloatBuffer.getTimeStamp() * 1000);
                int pitch = (int) audioEvent.getPitch();
                listener.onPitch(time, pitch);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only the mode is cleared: the data thread keeps running and receiving stays true, so
     * startRating or startSoundOnly can resume without restarting the service.
     */
    public void stopProcess() {
        if (!initialized) {
            return;
        }
        Timber.d("AudioInput stopProcess");
        setMode(MODE_NONE);
    }

    /**
     * Ignored until both init and startDataService have run; startSoundOnly has the same guard.
     */
    public void startRating() {
        if (!initialized) return;
        if (!receiving) return;
        Timber.d("AudioInput onRating");
        setMode(MODE_PITCH_RATING);
        dispatcher.setZeroPadFirstBuffer(false);
    }

    public void startSoundOnly() {
        if (!initialized) return;
        if (!receiving) return;
        Timber.d("AudioInput onSoundOnly");
        setMode(MODE_PITCH_ONLY);
        dispatcher.setZeroPadFirstBuffer(true);
    }

    private void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * Non-blocking: collects the given audio data into chunks of the cache size
     * and hands every full chunk to the data thread for processing.
     */
    public void feed(byte[] audioData) {
        // Data fed while inactive is dropped, but the partly filled chunk is kept and continues on
        // the next active feed.
        if (!isActive()) {
            return;
        }
        int size = audioData.length;
        // size counts the bytes of audioData not yet copied, so audioData.length - size is the
        // read offset. Example: with cacheSize 1024, bufferFill 1000 and 100 new bytes, 24 bytes
        // complete the chunk and it is dispatched, then the other 76 start a new chunk and
        // bufferFill ends at 76.
        while (size > 0) {
            if (size >= cacheSize - bufferFill) {
                int readNum = cacheSize - bufferFill;
                System.arraycopy(audioData, audioData.length - size, cacheBuffer, bufferFill, readNum);
                dispatchBuffer(cacheBuffer);
                // A fresh array is needed because the dispatched one is still queued for the data
                // thread, and refilling it would change data that has not been processed yet.
                cacheBuffer = new byte[cacheSize];
                bufferFill = 0;
                size -= readNum;
            } else {
                System.arraycopy(audioData, audioData.length - size, cacheBuffer, bufferFill, size);
                bufferFill += size;
                size = 0;
            }
        }
    }

    /**
     * The buffer is dropped silently when the service is off, the buffer is empty, or there is no
     * uninterrupted data thread.
     */
    public void dispatchBuffer(final byte[] buffer) {
        if (!receiving) {
            return;
        }
        if (buffer == null || buffer.length == 0) {
            return;
        }
        final Message msg = Message.obtain();
        msg.obj = buffer;
        if (dataThread == null || dataThread.isInterrupted()) {
            return;
        }
        // The handler runs handleMessage on the data thread's looper, so processing happens off
        // the calling thread.
        dataThread.handler.sendMessage(msg);
    }

    /**
     * An earlier thread is interrupted and its looper quit, which ends its Looper.loop; with the
     * interrupt flag set, its run loop then exits before the new thread takes over.
     */
    public void startDataService() {
        Timber.d("AudioInput startDataService");
        receiving = true;
        if (dataThread != null) {
            if (!dataThread.isInterrupted()) {
                dataThread.interrupt();
            }
            final Handler oldHandler = dataThread.handler;
            if (oldHandler != null) {
                oldHandler.getLooper().quit();
            }
        }
        dataThread = new DataThread();
        dataThread.start();
    }

    // --state related methods--
    private boolean isActive() {
        // feed needs all three conditions: init done, the service started, and a mode other than
        // MODE_NONE.
        return initialized && receiving && mode != MODE_NONE;
    }

    // --Data thread--
    private class DataThread extends Thread {
        /**
         * volatile because run assigns it on the data thread while dispatchBuffer reads it on the
         * feeding thread; it is null until run has prepared the looper.
         */
        volatile Handler handler;

        @Override
        public void run() {
            // Looper.loop blocks while it handles messages until the looper is quit; the while
            // condition then decides whether to start again.
            while (receiving && !isInterrupted()) {
                Looper.prepare();
                // A Handler built without an explicit looper binds to the current thread's looper,
                // which is why it is created after Looper.prepare inside run.
                handler = new DispatchHandler(activity);
                if (isInterrupted()) {
                    break;
                }
                Looper.loop();
            }
        }
    }

    private static class DispatchHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        DispatchHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            // buffer to dispatch
            final byte[] buffer = (byte[]) inputMessage.obj;
            if (dispatcher == null) {
                return;
            }
            // Any pitch results from this call arrive in onAudioEvent on this same thread.
            dispatcher.process(buffer);
        }
    }

    /**
     * onRating receives a MIDI key or 0; onPitch receives the frame time in milliseconds and the
     * truncated pitch in Hz.
     */
    public interface Listener {
        void onRating(int rating);

        void onPitch(int time, int pitch);
    }
}
