package com.belbevio.score.model;

/**
 * One note on the score lane: a pitch (MIDI note number) held from a start to an end time, in
 * milliseconds. A judged note stays open while the singer holds its pitch and is closed when the
 * pitch ends. The short names are the ones the MIDI readers and the judging code call.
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

    public void a(int pitch) {
        this.pitch = pitch;
    }

    public void b(int startTime) {
        this.startTime = startTime;
    }

    public void c(int endTime) {
        this.endTime = endTime;
    }

    public void d(int duration) {
        this.duration = duration;
    }

    /** Recomputes the duration after the end has moved. */
    public void e() {
        duration = endTime - startTime;
    }

    /** Whether the note has been closed (its pitch has ended). */
    public boolean f() {
        return closed;
    }

    public void a(boolean closed) {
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
