// Stand-in for android-midi-lib (com.leff.midi.event.meta.Text): a text meta event.
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

public class Text extends MidiEvent {
    private final String text;

    public Text(long tick, String text) {
        super(tick);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
