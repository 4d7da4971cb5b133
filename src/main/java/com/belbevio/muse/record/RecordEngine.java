package com.belbevio.muse.record;

import com.belbevio.muse.common.callback.ai.RecordCallback;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.belbevio.muse.audio.callback.AudioRecordListener;
import com.belbevio.muse.audio.callback.RecordSaveCallback;
import com.belbevio.muse.audio.config.AudioConfig;
import com.belbevio.muse.audio.file.AudioConverter;
import com.belbevio.muse.audio.file.AudioSaver;
import com.belbevio.muse.audio.record.AudioRecorder;
import com.belbevio.muse.audio.record.PcmBuffer;
import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.muse.recorder.callback.ConvertCallback;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.audio.AudioInput;

import java.io.File;
import java.util.Arrays;

import timber.log.Timber;

/**
 * The microphone of the box, read by one AudioRecorder from init on. Each read is split by
 * PcmHelper: the microphone side goes to the score input (AudioInput, whose ratings go to
 * ScoreManager) and to the sound level listener, the mixed side to the AudioSaver while a song is
 * being saved. Saved recordings are converted to MP3 through AudioConverter.
 */
public class RecordEngine {
    private static final int FORMAT_MP3 = 1;
    private static RecordEngine instance;

    public static RecordEngine getInstance() {
        if (instance == null) {
            instance = new RecordEngine();
        }
        return instance;
    }

    /** The level of one microphone read: its RMS in dB full scale and its peak sample. */
    public interface SoundLevelListener {
        void onSoundLevel(int level, int maxLevel);
    }

    private final AudioConfig micConfig = new AudioConfig();
    private AudioConfig scoreConfig;
    private final AudioConfig saveConfig = new MonoConfig(AudioConfig.SAMPLE_RATE);
    private AudioRecorder recorder;
    private AudioSaver saver;
    private volatile boolean saving;
    private SoundLevelListener soundLevelListener;
    private volatile RecordCallback recordCallback;

    /**
     * Starts reading the microphone. channel is the audio control mode (see PcmHelper), mixLeft
     * whether the mix comes on the left of the input.
     */
    public void init(Activity activity, String channel, boolean mixLeft) {
        if (recorder != null) {
            return;
        }
        ScoreManager score = ScoreManager.getInstance();
        scoreConfig = new MonoConfig(score.getSampleRate());
        score.init();
        AudioInput input = AudioInput.getInstance();
        input.init(activity, score.getBufferSize() * 2, score.getSampleRate(), score.getBufferSize());
        input.setListener(new AudioInput.Listener() {
            @Override
            public void onRating(int rating) {
                ScoreManager.getInstance().submitSample(rating);
            }

            @Override
            public void onPitch(int time, int pitch) {
            }
        });
        input.startDataService();
        AudioConverter.getInstance().setActivity(activity);
        saver = new AudioSaver(activity, "song");
        recorder = new AudioRecorder(channel, micConfig, scoreConfig, saveConfig, mixLeft);
        recorder.start(recordListener);
    }

    /** Stops the microphone; init starts it again. */
    public void release() {
        if (recorder == null) {
            return;
        }
        stopSave();
        recorder.stop();
        recorder = null;
    }

    /** The AudioRecord state: RECORDSTATE_RECORDING (3) while the microphone is read. */
    public int getState() {
        return recorder != null && recorder.isRecording() ? AudioRecord.RECORDSTATE_RECORDING
                : AudioRecord.RECORDSTATE_STOPPED;
    }

    /** Samples per second of the saved recordings, which are 16-bit mono. */
    public int getSampleRate() {
        return saveConfig.getSampleRate();
    }

    public void setSoundLevelListener(SoundLevelListener listener) {
        soundLevelListener = listener;
    }

    /** The one listener that is handed the microphone's sound as it is read; null for none. */
    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    public boolean isSaving() {
        return saving;
    }

    public void startSave(RecordItem record, RecordSaveCallback callback) {
        if (saver == null || recorder == null) {
            callback.onFailure(record, "RecordEngine not started");
            return;
        }
        recorder.setNeedRecord(true);
        saving = true;
        saver.startRecordTask(saveConfig, 1, record, callback);
    }

    public void pauseSave() {
        if (saver != null) {
            saver.pause();
        }
    }

    public void resumeSave() {
        if (saver != null) {
            saver.resume();
        }
    }

    public void stopSave() {
        if (!saving) {
            return;
        }
        saving = false;
        recorder.setNeedRecord(false);
        saver.stop();
    }

    public void convert(String tag, File file, ConvertCallback callback) {
        AudioConverter.getInstance().addTask(tag, file, FORMAT_MP3, new AudioConverter.ConvertListener() {
            @Override
            public void onSuccess(String t, File converted) {
                callback.onSuccess(t, converted);
            }

            @Override
            public void onFailure(String error) {
                callback.onFail(tag, error);
            }
        });
    }

    private final AudioRecordListener recordListener = new AudioRecordListener() {
        @Override
        public void onInit() {
            Timber.d("RecordEngine recorder init");
        }

        @Override
        public void onAlreadyRunning() {
            Timber.d("RecordEngine recorder already running");
        }

        @Override
        public void onData(PcmBuffer pcm) {
            if (pcm == null) {
                return;
            }
            byte[] mic = pcm.getLeft();
            AudioInput.getInstance().feed(mic);
            RecordCallback callback = recordCallback;
            if (callback != null) {
                // Copied: the assistant handles it later, after the array is read into again.
                callback.onRecord(Arrays.copyOf(mic, mic.length));
            }
            SoundLevelListener l = soundLevelListener;
            if (l != null) {
                reportLevel(l, mic);
            }
            if (saving) {
                // PcmHelper reuses its arrays on the next read, while the saver writes later.
                byte[] mix = pcm.getRight();
                saver.write(Arrays.copyOf(mix, mix.length));
            }
        }

        @Override
        public void onStop() {
            Timber.d("RecordEngine recorder stop");
        }
    };

    private static void reportLevel(SoundLevelListener l, byte[] pcm) {
        double sum = 0;
        int peak = 0;
        int n = pcm.length / 2;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
            peak = Math.max(peak, Math.abs(s));
        }
        double rms = n == 0 ? 0 : Math.sqrt(sum / n);
        int level = rms < 1 ? -100 : (int) Math.round(20 * Math.log10(rms / 32768));
        l.onSoundLevel(level, peak);
    }

    /** 16-bit mono at the given rate: one side of the microphone input. */
    private static class MonoConfig extends AudioConfig {
        private final int sampleRate;

        MonoConfig(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        @Override
        public int getSampleRate() {
            return sampleRate;
        }

        @Override
        public int getChannelConfig() {
            return AudioFormat.CHANNEL_IN_MONO;
        }
    }
}
