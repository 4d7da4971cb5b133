// Stand-in for android-midi-lib (com.leff.midi.event.NoteOn).
package com.leff.midi.event;

/**
 * Unlike android-midi-lib's NoteOn, it holds no channel.
 */
public class NoteOn extends MidiEvent {
    private final int noteValue;
    private final int velocity;

    public NoteOn(long tick, int noteValue, int velocity) {
        super(tick);
        this.noteValue = noteValue;
        this.velocity = velocity;
    }

    public int getNoteValue() {
        return noteValue;
    }

    public int getVelocity() {
        return velocity;
    }
}
