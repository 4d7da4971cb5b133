// Stand-in for android-midi-lib (com.leff.midi.event.NoteOff): the end of a note (also a note-on
// with velocity 0).
package com.leff.midi.event;

public class NoteOff extends MidiEvent {
    public NoteOff(long tick) {
        super(tick);
    }
}
