/*
 * Turns a Standard MIDI File, given as bytes or a path, into a MidiSong of notes with pitch,
 * start, end and duration. When input is missing or cannot be parsed, it returns an empty song
 * instead of null. Both entry points build a MidiFile and read a version string from the first
 * Text event of track 0. They then hand the file to a reader that walks one track and pairs each
 * note-on with the next note-off. The stream path needs at least two tracks and always uses
 * readSingleTrack at a fixed tempo; the file path takes one or two tracks and applies Tempo events
 * only when there are two.
 */
package com.belbevio.score.midi;

import android.text.TextUtils;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.meta.Tempo;
import com.leff.midi.event.meta.Text;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.Note;
import com.belbevio.score.model.TempoConverter;
import timber.log.Timber;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MidiFileReader {
	/**
	 * parse midi stream, without validation
	 * @param midiStream midiStream
	 * @return midi song object
	 */
	public static MidiSong parseMidiStream(byte[] midiStream) {
		Timber.d("MidiManager parseMidiFileByStream");
		MidiSong midiSong = new MidiSong();

		// A null or empty array yields a new empty MidiSong, so callers never receive null.
		if(midiStream == null || midiStream.length == 0) {
			Timber.w("MidiManager empty midi stream!");
			return midiSong;
		}

		ByteArrayInputStream in = new ByteArrayInputStream(midiStream);
		// parse midi file
		MidiFile midiFile = null;
		try {
			midiFile = new MidiFile(in);
		} catch (Exception e) {
			Timber.e(e, "MidiManager readMidi error");
		}

		// Unlike parseMidiFile, this rejects a one-track stream but accepts more than two tracks.
		if (midiFile == null || midiFile.getTrackCount() < 2) {
			return midiSong;
		}
		// read version info
		MidiTrack track = (MidiTrack) midiFile.getTracks().get(0);
		for (MidiEvent event : track.getEvents()) {
			if (event instanceof Text) {
				Text txt = (Text) (event);
				midiSong.setVersion(txt);
				break;
			}
		}
		Timber.d("MidiManager midi versionCode: %s", parseVersionCode(midiSong.getVersion()));

		// read tracks
		readSingleTrack(midiSong, midiFile);
		return midiSong;
	}

	/**
	 * parse midi file
	 * @param filePath file path
	 * @return midi song object
	 */
	public static MidiSong parseMidiFile(String filePath) {
		Timber.d("MidiManager parseMidiFile: %s", filePath);
		MidiSong midiSong = new MidiSong();
		if(TextUtils.isEmpty(filePath)) {
			Timber.w("MidiManager empty midi path!");
			return midiSong;
		}

		File midiFile = new File(filePath);
		if (!midiFile.exists()) {
			Timber.w("MidiManager midi file not exist!");
			return (midiSong);
		}

		// parse midi file
		MidiFile midiFile2 = null;
		try {
			midiFile2 = new MidiFile(midiFile);
		} catch (Exception e) {
			Timber.e(e, "MidiManager readMidi error");
		}

		// Files are accepted only when the track count is 1 or 2. Any other count returns an empty song.
		if (midiFile2 == null || midiFile2.getTrackCount() == 0 || midiFile2.getTrackCount() > 2) {
			return midiSong;
		}

		// read version info
		if (midiFile2.getTrackCount() == 2) {
			MidiTrack track = (MidiTrack) midiFile2.getTracks().get(0);
			for (MidiEvent event : track.getEvents()) {
				if (event instanceof Text) {
					Text txt = (Text) (event);
					midiSong.setVersion(txt);
					break;
				}
			}
		}
		Timber.d("MidiManager midi versionCode: %s", parseVersionCode(midiSong.getVersion()));

		// read tracks
		if (midiFile2.getTrackCount() == 1) {
			readSingleTrack(midiSong, midiFile2);
		} else if(midiFile2.getTrackCount() == 2) {
			// Two tracks are read from track 1 with Tempo events applied, after the version was
			// taken from track 0 above.
			readMultiTrack(midiSong, midiFile2);
		}
		return midiSong;
	}

	private static MidiSong readSingleTrack(MidiSong midiSong, MidiFile midiFile) {
		List<MidiTrack> tracks = midiFile.getTracks();
		int resolution = midiFile.getResolution();

		TempoConverter converter = new TempoConverter(120f, resolution);

		List<Note> notes = new ArrayList<>();

		// A one-track file holds its notes in track 0.
		MidiTrack track = tracks.get(Math.min(1, tracks.size() - 1));
		Iterator iterator = track.getEvents().iterator();
		while (iterator.hasNext()) {
			MidiEvent event = (MidiEvent) iterator.next();
			if(event instanceof NoteOn) {
				NoteOn noteOn = (NoteOn) event;
				int pitch = noteOn.getNoteValue();
				// This holds the ticksToMillis result cast to int, not the raw tick.
				int startTick = (int) converter.ticksToMillis(noteOn.getTick());
				Note note = new Note();
				note.setPitch(pitch);
				note.setStartTime(startTick);
				// the note ends at the next note-off event
				while(iterator.hasNext()) {
					MidiEvent event2 = (MidiEvent) iterator.next();
					if(event2 instanceof NoteOff || event2 instanceof NoteOn && ((NoteOn) event2).getVelocity() == 0) {
						int endTick = (int) converter.ticksToMillis(event2.getTick());
						note.setEndTime(endTick);
						note.setDuration(endTick - startTick);
						notes.add(note);
						break;
					}
				}
			}
		}

		midiSong.setNotes(notes);
		midiSong.refresh();
		return midiSong;
	}
	
	private static MidiSong readMultiTrack(MidiSong midiSong, MidiFile midiFile) {
		List<MidiTrack> tracks = midiFile.getTracks();
		int resolution = midiFile.getResolution();

		TempoConverter converter = new TempoConverter(120f, resolution);

		List<Note> notes = new ArrayList<>();

		MidiTrack track = tracks.get(1);
		Iterator iterator = track.getEvents().iterator();
		while (iterator.hasNext()) {
			MidiEvent event = (MidiEvent) iterator.next();
			if(event instanceof Tempo) {
				Tempo tempo = (Tempo) event;
				// This updates the converter before any later note in the track is converted.
				converter.setBpm(tempo.getBpm());
			} else if(event instanceof NoteOn) {
				NoteOn noteOn = (NoteOn) event;
				int pitch = noteOn.getNoteValue();
				int startTick = (int) converter.ticksToMillis(noteOn.getTick());
				Note note = new Note();
				note.setPitch(pitch);
				note.setStartTime(startTick);
				// the note ends at the next note-off event
				while(iterator.hasNext()) {
					MidiEvent event2 = (MidiEvent) iterator.next();
					if(event2 instanceof NoteOff || event2 instanceof NoteOn && ((NoteOn) event2).getVelocity() == 0) {
						int endTick = (int) converter.ticksToMillis(event2.getTick());
						note.setEndTime(endTick);
						note.setDuration(endTick - startTick);
						notes.add(note);
						break;
					}
				}
			}
		}
		midiSong.setNotes(notes);
		midiSong.refresh();
		return midiSong;
	}

	/**
	 * @param versionName a.b.x
	 * @return a 
	 */
	public static int parseVersionCode(String versionName) {
		Timber.d("MidiManager parseVersionCode vn: %s", versionName);
		if(!TextUtils.isEmpty(versionName)) {
			versionName = versionName.toLowerCase();
			// Strips every v and splits on dots, so V2.1.0 gives 2. A first piece that is not a
			// number, such as beta, falls through to the default 1.
			versionName = versionName.replace("v", "");
			String[] vers = versionName.split("\\.");
			if(vers.length > 0) {
		        try {
		        	return Integer.parseInt(vers[0]);
		        } catch (Exception e) {}
			}
		}
	
		return defaultVersionCode();
	}

	/**
	 * default 
	 * @return default versionCode
	 */
	public static int defaultVersionCode() {
		return 1;
	}
}
