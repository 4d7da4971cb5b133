// Stand-in for android-midi-lib (com.leff.midi.MidiFile), which no registry serves: reads a
// standard MIDI file through javax.sound.midi and exposes the members the score package calls.
package com.leff.midi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

/**
 * Reads the file through javax.sound.midi, which Android lacks, whereas android-midi-lib parses
 * the file's bytes itself.
 */
public class MidiFile {
    private final int resolution;
    private final long lengthInTicks;
    private final ArrayList<MidiTrack> tracks = new ArrayList<>();

    public MidiFile(File file) throws IOException {
        this(new FileInputStream(file));
    }

    public MidiFile(InputStream in) throws IOException {
        Sequence sequence;
        try (InputStream buffered = in.markSupported() ? in : new BufferedInputStream(in)) {
            sequence = MidiSystem.getSequence(buffered);
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        }
        resolution = sequence.getResolution();
        lengthInTicks = sequence.getTickLength();
        for (Track track : sequence.getTracks()) {
            tracks.add(new MidiTrack(track));
        }
    }

    public int getTrackCount() {
        return tracks.size();
    }

    /** Ticks per quarter note. */
    public int getResolution() {
        return resolution;
    }

    public long getLengthInTicks() {
        return lengthInTicks;
    }

    public ArrayList<MidiTrack> getTracks() {
        return tracks;
    }
}
