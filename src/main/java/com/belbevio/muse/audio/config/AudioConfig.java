package com.belbevio.muse.audio.config;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * How the microphone is recorded: the source, 44.1 kHz 16-bit stereo PCM, read in buffers of
 * BUFFER_SIZE bytes (1024 frames).
 */
public class AudioConfig {
    public static final int SAMPLE_RATE = 44100;
    public static final int BUFFER_SIZE = 4096;

    public int getSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getChannelConfig() {
        return AudioFormat.CHANNEL_IN_STEREO;
    }

    public int getAudioFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    public int getBufferSize() {
        return BUFFER_SIZE;
    }
}
