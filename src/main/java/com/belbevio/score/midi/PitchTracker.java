package com.belbevio.score.midi;

/**
 * Follows how much of a song the singer actually sings. prepare gives it the melody's pitch range
 * and length; each sung pitch that arrives while the song position lies inside the melody counts
 * as a frame, and it counts as voiced when it lies within an octave of the melody's range. The
 * voice ratio is voiced frames over frames.
 */
public class PitchTracker {
    private static final int OCTAVE = 12;

    private int minPitch;
    private int maxPitch;
    private long duration;
    private long position;
    private int frames;
    private int voicedFrames;

    public void prepare(int minPitch, int maxPitch, long duration) {
        this.minPitch = minPitch;
        this.maxPitch = maxPitch;
        this.duration = duration;
        reset();
    }

    public void updateProgress(long position) {
        this.position = position;
    }

    public void addPitch(int pitch) {
        if (position > duration) {
            return;
        }
        frames++;
        if (pitch > 0 && pitch >= minPitch - OCTAVE && pitch <= maxPitch + OCTAVE) {
            voicedFrames++;
        }
    }

    public double getVoiceRatio() {
        return frames == 0 ? 0 : (double) voicedFrames / frames;
    }

    public void reset() {
        position = 0;
        frames = 0;
        voicedFrames = 0;
    }

    public void stop() {
        duration = 0;
        reset();
    }
}
