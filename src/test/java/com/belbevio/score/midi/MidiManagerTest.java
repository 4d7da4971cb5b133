/*
 * Builds MIDI files with TestMidi in a temporary folder, parses them with
 * MidiManager.parseMidiFile and checks the MidiSong. The tests cover note times in ms under a
 * tempo change, the version text, pitch range and duration, a one-track file without tempo or
 * text, and a last note-on that never ends.
 */
package com.belbevio.score.midi;

import static org.junit.Assert.assertEquals;

import com.belbevio.score.TestMidi;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.Note;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

@RunWith(RobolectricTestRunner.class)
public class MidiManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parseMidiFile_readsNotesAtTheirTimesAndTheVersion() throws Exception {
        TestMidi midi = new TestMidi();
        Track meta = midi.track();
        // The text "V2.1.0" comes back as the song's version, and parseVersionCode turns it into
        // 2.
        TestMidi.text(meta, "V2.1.0");
        // At 120 bpm a 480-tick beat is 500 ms, so the first two notes run 0–500 and 500–1000 ms.
        TestMidi.tempo(meta, 120, 0);
        Track melody = midi.track();
        TestMidi.note(melody, 60, 0, 480);
        TestMidi.note(melody, 62, 480, 960);
        // From here on a beat lasts 1000 ms instead of 500.
        TestMidi.tempo(melody, 60, 960);
        // Tick 960 is 1000 ms, and the note's 480 ticks at 60 bpm add another 1000 ms, so it ends
        // at 2000.
        TestMidi.note(melody, 64, 960, 1440);
        File file = folder.newFile("song.mid");
        midi.write(file);

        MidiSong song = MidiManager.parseMidiFile(file.getPath());

        assertNotes(song.getNotes(), 60, 0, 500, 62, 500, 1000, 64, 1000, 2000);
        assertEquals(2, MidiFileReader.parseVersionCode(song.getVersion()));
        assertEquals(60, song.getMinPitch());
        assertEquals(64, song.getMaxPitch());
        // The duration is the last note's end.
        assertEquals(2000, song.getDuration());
    }

    @Test
    public void parseMidiFile_readsAOneTrackFile() throws Exception {
        TestMidi midi = new TestMidi();
        // With no tempo event, 120 bpm holds, so ticks 240 and 720 become 250 and 750 ms.
        TestMidi.note(midi.track(), 67, 240, 720);
        File file = folder.newFile("single.mid");
        // One track, so write makes a type 0 file.
        midi.write(file);

        MidiSong song = MidiManager.parseMidiFile(file.getPath());

        assertNotes(song.getNotes(), 67, 250, 750);
        // With no text event, the version falls back to the default code.
        assertEquals(MidiFileReader.defaultVersionCode(), MidiFileReader.parseVersionCode(song.getVersion()));
    }

    /** A last note that never ends is left out, and the notes before it are kept. */
    @Test
    public void parseMidiFile_keepsTheNotesBeforeALastNoteWithoutAnEnd() throws Exception {
        TestMidi midi = new TestMidi();
        Track melody = midi.track();
        TestMidi.note(melody, 67, 240, 720);
        // A note-on for key 69 with no matching note-off.
        melody.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), 960));
        File file = folder.newFile("unended.mid");
        midi.write(file);

        MidiSong song = MidiManager.parseMidiFile(file.getPath());

        assertNotes(song.getNotes(), 67, 250, 750);
    }

    /** Expects the notes as triples of pitch, start and end. */
    private static void assertNotes(List<Note> notes, int... expected) {
        // The count is checked first, so a missing or extra note fails here rather than inside the
        // loop.
        assertEquals(expected.length / 3, notes.size());
        for (int i = 0; i < notes.size(); i++) {
            Note n = notes.get(i);
            assertEquals("pitch " + i, expected[3 * i], n.getPitch());
            assertEquals("start " + i, expected[3 * i + 1], n.getStartTime());
            assertEquals("end " + i, expected[3 * i + 2], n.getEndTime());
        }
    }
}
