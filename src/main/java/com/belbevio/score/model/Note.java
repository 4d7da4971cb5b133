package com.belbevio.score.model;

/**
 * One note on the score lane: a pitch (MIDI note number) held from a start to an end time, in
 * milliseconds. A judged note stays open while the singer holds its pitch and is closed when the
 * pitch ends.
 */
public class Note {
    private int pitch;
    private int startTime;
    private int endTime;
    private int duration;
    private boolean closed;

    public Note() {
    }

    public Note(int pitch, int startTime, int endTime) {
        this.pitch = pitch;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Recomputes the duration after the end has moved. */
    public void updateDuration() {
        duration = endTime - startTime;
    }

    /** Whether the note has been closed (its pitch has ended). */
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public int getPitch() {
        return pitch;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }
}
