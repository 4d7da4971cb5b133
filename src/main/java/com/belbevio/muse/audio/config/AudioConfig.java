package com.belbevio.muse.audio.config;

/**
 * The audio input's settings. The microphone is read at 44100 Hz.
 */
public class AudioConfig {
    private final int sampleRate = 44100;

    public int getSampleRate() {
        return sampleRate;
    }
}
