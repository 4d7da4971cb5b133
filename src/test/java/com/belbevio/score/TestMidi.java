/*
 * Gives tests a javax.sound.midi Sequence to fill. track() adds tracks, and the static helpers put
 * text, tempo and note events on a track at given ticks. write or bytes then turn the whole
 * sequence into a standard MIDI file.
 */
package com.belbevio.score;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/** Writes small MIDI files for the tests (480 ticks per quarter note). */
public final class TestMidi {
    public static final int RESOLUTION = 480;

    private final Sequence sequence;

    public TestMidi() throws InvalidMidiDataException {
        sequence = new Sequence(Sequence.PPQ, RESOLUTION);
    }

    public Track track() {
        return sequence.createTrack();
    }

    public static void text(Track track, String text) throws InvalidMidiDataException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Meta type 0x01 is a text event, placed at tick 0.
        track.add(new MidiEvent(new MetaMessage(0x01, data, data.length), 0));
    }

    public static void tempo(Track track, int bpm, long tick) throws InvalidMidiDataException {
        // Tempo is stored as microseconds per quarter note in three bytes, high byte first: 120
        // bpm gives 500000, which is 0x07A120.
        int micros = 60_000_000 / bpm;
        byte[] data = {(byte) (micros >> 16), (byte) (micros >> 8), (byte) micros};
        // Meta type 0x51 is Set Tempo.
        track.add(new MidiEvent(new MetaMessage(0x51, data, 3), tick));
    }

    public static void note(Track track, int pitch, long fromTick, long toTick) throws InvalidMidiDataException {
        // Channel 0, with velocity 100 on and 0 off.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, pitch, 100), fromTick));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, pitch, 0), toTick));
    }

    public void write(File file) throws IOException {
        // A file of one track is written as type 0 and any other as type 1, since type 0 holds
        // only one track.
        MidiSystem.write(sequence, sequence.getTracks().length == 1 ? 0 : 1, file);
    }

    public byte[] bytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always type 1, whatever the track count.
        MidiSystem.write(sequence, 1, out);
        return out.toByteArray();
    }
}
