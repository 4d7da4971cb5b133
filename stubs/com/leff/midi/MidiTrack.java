// Stand-in for android-midi-lib (com.leff.midi.MidiTrack): one track's events in tick order,
// converted from a javax.sound.midi Track.
package com.leff.midi;

import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.meta.Tempo;
import com.leff.midi.event.meta.Text;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Events other than notes, tempo and text come back as plain MidiEvents, and getEvents gives a
 * List, not android-midi-lib's sorted TreeSet.
 */
public class MidiTrack {
    private static final int META_TEXT = 0x01;
    private static final int META_TEMPO = 0x51;

    private final List<MidiEvent> events = new ArrayList<>();

    MidiTrack(Track track) {
        for (int i = 0; i < track.size(); i++) {
            events.add(convert(track.get(i)));
        }
    }

    public List<MidiEvent> getEvents() {
        return events;
    }

    private static MidiEvent convert(javax.sound.midi.MidiEvent event) {
        long tick = event.getTick();
        MidiMessage message = event.getMessage();
        if (message instanceof ShortMessage) {
            ShortMessage sm = (ShortMessage) message;
            // A note-on with velocity 0 ends the note, as the MIDI standard has it.
            if (sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() > 0) {
                return new NoteOn(tick, sm.getData1(), sm.getData2());
            }
            if (sm.getCommand() == ShortMessage.NOTE_ON || sm.getCommand() == ShortMessage.NOTE_OFF) {
                return new NoteOff(tick);
            }
        } else if (message instanceof MetaMessage) {
            MetaMessage mm = (MetaMessage) message;
            byte[] data = mm.getData();
            if (mm.getType() == META_TEMPO && data.length == 3) {
                int microsPerQuarter = ((data[0] & 0xff) << 16) | ((data[1] & 0xff) << 8) | (data[2] & 0xff);
                return new Tempo(tick, microsPerQuarter);
            }
            if (mm.getType() == META_TEXT) {
                return new Text(tick, new String(data, StandardCharsets.UTF_8));
            }
        }
        return new MidiEvent(tick);
    }
}
