package com.belbevio.score.midi;

import android.text.TextUtils;

import com.e.a.a.a.n;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.Note;
import com.belbevio.score.model.TempoConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every failure path returns an empty MidiSong rather than null.
 */
public class MidiFileReader {
	/**
	 * parse midi stream, without validation
	 * @param midiStream midiStream
	 * @return midi song object
	 */
	public static MidiSong parseMidiStream(byte[] midiStream) {
		k.a.a_2.b("MidiManager parseMidiFileByStream");
		MidiSong midiSong = new MidiSong();

		if(midiStream == null || midiStream.length == 0) {
			k.a.a_2.d("MidiManager empty midi stream!");
			return midiSong;
		}

		ByteArrayInputStream in = new ByteArrayInputStream(midiStream);
		// parse midi file
		com.e.a.a_2 midiFile = null;
		try {
			midiFile = new com.e.a.a_2(in);
		} catch (Exception e) {
			k.a.a_2.c(e, "MidiManager readMidi error");
		}

		// Track 0 is scanned for the version and readSingleTrack reads track 1, so a file with
		// fewer than two tracks is returned empty.
		if (midiFile == null || midiFile.a() < 2) {
			return midiSong;
		}
		// read version info
		com.e.a.b_2 track = (com.e.a.b_2) midiFile.d().get(0);
		// Only the first text event of track 0 is taken as the version.
		for (com.e.a.a.d_2 event : track.a()) {
			if (event instanceof com.e.a.a.a.a_2) {
				com.e.a.a.a.a_2 txt = (com.e.a.a.a.a_2) (event);
				midiSong.a(txt);
				break;
			}
		}
		k.a.a_2.b("MidiManager midi versionCode: %s", parseVersionCode(midiSong.b()));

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
		k.a.a_2.b("MidiManager parseMidiFile: %s", filePath);
		MidiSong midiSong = new MidiSong();
		if(TextUtils.isEmpty(filePath)) {
			k.a.a_2.d("MidiManager empty midi path!");
			return midiSong;
		}

		File midiFile = new File(filePath);
		if (!midiFile.exists()) {
			k.a.a_2.d("MidiManager midi file not exist!");
			return (midiSong);
		}

		// parse midi file
		com.e.a.a_2 midiFile2 = null;
		try {
			midiFile2 = new com.e.a.a_2(midiFile);
		} catch (Exception e) {
			k.a.a_2.c(e, "MidiManager readMidi error");
		}

		// Files are accepted only when a() is 1 or 2. Any other value returns an empty song.
		if (midiFile2 == null || midiFile2.a() == 0 || midiFile2.a() > 2) {
			return midiSong;
		}

		// read version info
		if (midiFile2.a() == 2) {
			com.e.a.b_2 track = (com.e.a.b_2) midiFile2.d().get(0);
			for (com.e.a.a.d_2 event : track.a()) {
				if (event instanceof com.e.a.a.a.a_2) {
					com.e.a.a.a.a_2 txt = (com.e.a.a.a.a_2) (event);
					midiSong.a(txt);
					break;
				}
			}
		}
		k.a.a_2.b("MidiManager midi versionCode: %s", parseVersionCode(midiSong.b()));

		// read tracks
		if (midiFile2.a() == 1) {
			readSingleTrack(midiSong, midiFile2);
		} else if(midiFile2.a() == 2) {
			readMultiTrack(midiSong, midiFile2);
		}
		return midiSong;
	}

	private static MidiSong readSingleTrack(MidiSong midiSong, com.e.a.a_2 midiFile) {
		List<com.e.a.b_2> tracks = midiFile.d();
		int resolution = midiFile.b();

		// The converter starts at 120 with the file's resolution. This path never applies tempo
		// events, so every time uses that fixed tempo.
		TempoConverter converter = new TempoConverter(120f, resolution);

		List<Note> notes = new ArrayList<>();

		com.e.a.b_2 track = tracks.get(1);
		Iterator iterator = track.a().iterator();
		while (iterator.hasNext()) {
			com.e.a.a.d_2 event = (com.e.a.a.d_2) iterator.next();
			if(event instanceof com.e.a.a.g_2) {
				com.e.a.a.g_2 noteOn = (com.e.a.a.g_2) event;
				int pitch = noteOn.e();
				int startTick = (int) converter.a(noteOn.c());
				Note note = new Note();
				note.a(pitch);
				note.b(startTick);
				// the note ends at the next note-off event
				while(true) {
					com.e.a.a.d_2 event2 = (com.e.a.a.d_2) iterator.next();
					if(event2 instanceof com.e.a.a.f_2) {
						int endTick = (int) converter.a(((com.e.a.a.f_2)event2).c());
						note.c(endTick);
						// Duration is end minus start. For example, a note-on at 480 and a
						// note-off at 960 give 480.
						note.d(endTick - startTick);
						notes.add(note);
						break;
					}
				}
			}
		}

		midiSong.a(notes);
		midiSong.k();
		return midiSong;
	}
	
	private static MidiSong readMultiTrack(MidiSong midiSong, com.e.a.a_2 midiFile) {
		List<com.e.a.b_2> tracks = midiFile.d();
		int resolution = midiFile.b();

		TempoConverter converter = new TempoConverter(120f, resolution);

		List<Note> notes = new ArrayList<>();

		com.e.a.b_2 track = tracks.get(1);
		Iterator iterator = track.a().iterator();
		while (iterator.hasNext()) {
			com.e.a.a.d_2 event = (com.e.a.a.d_2) iterator.next();
			if(event instanceof com.e.a.a.a.n) {
				n tempo = (com.e.a.a.a.n) event;
				// A tempo event changes the converter before later events are converted, so event
				// order decides their times. A tempo event between a note-on and its note-off is
				// consumed by the inner loop and never applied.
				converter.a(tempo.a());
			} else if(event instanceof com.e.a.a.g_2) {
				com.e.a.a.g_2 noteOn = (com.e.a.a.g_2) event;
				int pitch = noteOn.e();
				int startTick = (int) converter.a(noteOn.c());
				Note note = new Note();
				note.a(pitch);
				note.b(startTick);
				// the note ends at the next note-off event
				while(true) {
					com.e.a.a.d_2 event2 = (com.e.a.a.d_2) iterator.next();
					if(event2 instanceof com.e.a.a.f_2) {
						int endTick = (int) converter.a(((com.e.a.a.f_2)event2).c());
						note.c(endTick);
						note.d(endTick - startTick);
						notes.add(note);
						break;
					}
				}
			}
		}
		midiSong.a(notes);
		midiSong.k();
		return midiSong;
	}

	/**
	 * @param versionName a.b.x
	 * @return a 
	 */
	public static int parseVersionCode(String versionName) {
		k.a.a_2.b("MidiManager parseVersionCode vn: %s", versionName);
		if(!TextUtils.isEmpty(versionName)) {
			// Every "v" is removed and only the first dot-separated part is parsed. For example,
			// "V2.1.0" becomes "2.1.0", which gives 2.
			versionName = versionName.toLowerCase();
			versionName = versionName.replace("v", "");
			String[] vers = versionName.split("\\.");
			// A name made only of dots splits to an empty array. Null, empty and non-numeric names
			// all give the default.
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
