// Stand-in for android-midi-lib (com.leff.midi.event.MidiEvent): an event at a tick; events of
// kinds the callers don't look at stay plain MidiEvents.
package com.leff.midi.event;

public class MidiEvent {
    private final long tick;

    public MidiEvent(long tick) {
        this.tick = tick;
    }

    public long getTick() {
        return tick;
    }
}
