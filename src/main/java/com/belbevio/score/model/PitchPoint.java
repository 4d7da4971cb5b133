package com.belbevio.score.model;

/**
 * One sung pitch (MIDI note number, 0 when the frame had none) at a song time in milliseconds.
 */
public class PitchPoint {
    private final int pitch;
    private final int timestampMs;

    public PitchPoint(int pitch, int timestampMs) {
        this.pitch = pitch;
        this.timestampMs = timestampMs;
    }

    /** Whether a pitch was sung (note on). */
    public boolean isValid() {
        return pitch > 0;
    }

    public int getPitch() {
        return pitch;
    }

    public int getTimestampMs() {
        return timestampMs;
    }
}
