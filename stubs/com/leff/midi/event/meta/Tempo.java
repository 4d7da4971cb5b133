// Stand-in for android-midi-lib (com.leff.midi.event.meta.Tempo): a set-tempo meta event.
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

/**
 * Unlike android-midi-lib's Tempo, its constructor takes no delta.
 */
public class Tempo extends MidiEvent {
    private final int microsPerQuarterNote;

    public Tempo(long tick, int microsPerQuarterNote) {
        super(tick);
        this.microsPerQuarterNote = microsPerQuarterNote;
    }

    public float getBpm() {
        return 60_000_000f / microsPerQuarterNote;
    }
}
