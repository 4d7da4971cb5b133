package com.belbevio.score.compute;

/**
 * A melody note for scoring: its pitch (MIDI note number), start and duration in milliseconds,
 * the rest before it, and, on the last note of a phrase, the phrase's span, note count and sounding
 * time.
 */
public class MidiNote {
    private final int pitch;
    private final double startTime;
    private double duration;
    private double restBefore;
    private int index;
    private boolean phraseEnd;
    private double phraseDuration;
    private int phraseNoteCount;
    private double phraseSoundDuration;

    public MidiNote(int pitch, double startTime, double duration) {
        this.pitch = pitch;
        this.startTime = startTime;
        this.duration = duration;
    }

    public int getPitch() {
        return pitch;
    }

    /** The pitch on the scale of PitchUtils.frequencyToPitch, which is the MIDI note number. */
    public int getFrequency() {
        return pitch;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getStartMs() {
        return startTime;
    }

    public double getEndTime() {
        return startTime + duration;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getRestBefore() {
        return restBefore;
    }

    public void setRestBefore(double restBefore) {
        this.restBefore = restBefore;
    }

    /** A note sung after a rest, where the voice sets in anew. */
    public boolean isOnset() {
        return restBefore > 0;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPhraseEnd() {
        return phraseEnd;
    }

    public void setPhraseEnd(boolean phraseEnd) {
        this.phraseEnd = phraseEnd;
    }

    public void setPhraseDuration(double phraseDuration) {
        this.phraseDuration = phraseDuration;
    }

    public void setPhraseNoteCount(int phraseNoteCount) {
        this.phraseNoteCount = phraseNoteCount;
    }

    public void setPhraseSoundDuration(double phraseSoundDuration) {
        this.phraseSoundDuration = phraseSoundDuration;
    }
}
