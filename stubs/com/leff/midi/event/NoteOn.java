// Stand-in for android-midi-lib (com.leff.midi.event.NoteOn).
package com.leff.midi.event;

public class NoteOn extends MidiEvent {
    private final int noteValue;

    public NoteOn(long tick, int noteValue) {
        super(tick);
        this.noteValue = noteValue;
    }

    public int getNoteValue() {
        return noteValue;
    }
}
