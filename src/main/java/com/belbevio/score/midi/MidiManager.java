package com.belbevio.score.midi;

import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.Note;
import com.belbevio.score.model.PitchPoint;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class MidiManager {
	/**
	 * parse midi stream, without validation
	 * @param midiStream midiStream
	 * @return midi song object
	 */
	public static MidiSong parseMidiStream(byte[] midiStream) {
		Timber.d("MidiManager parseMidi by stream");
		return MidiFileReader.parseMidiStream(midiStream);
	}

	/**
	 * parse midi file
	 * @param filePath file path
	 * @return midi song object
	 */
	public static MidiSong parseMidiFile(String filePath) {
		Timber.d("MidiManager parseMidiFile: %s", filePath);
		return MidiFileReader.parseMidiFile(filePath);
	}

	/**
	 * @param currentSong current song
	 * @param ptr result pitch point
	 */
	public static void applyResult(MidiSong currentSong, PitchPoint ptr) {
		if(ptr == null) {
			return;
		}
		if(currentSong == null) {
			currentSong = new MidiSong();
		}
		// With no notes yet, off frames are ignored until the first on frame opens a note.
		if(currentSong.getNotes().size() == 0) {
			// first frame, only create note on noteOn
			if(!ptr.isValid()) {
				return;
			}
			Note note = new Note();
			note.setPitch(ptr.getPitch());
			note.setStartTime(ptr.getTimestampMs());
			currentSong.addNote(note);
			return;
		}
		Note lastNote = currentSong.getLastNote();		
		if(!ptr.isValid()) {
			if(!lastNote.isClosed()) {
				// lastNote: pitch_on, t1 - -
				int end = ptr.getTimestampMs();
				lastNote.setEndTime(end);
				lastNote.updateDuration();
				lastNote.setClosed(true);
				if(lastNote.getDuration() == 0) {
					currentSong.removeNote(lastNote);
				}
			}
			return;
		}
		// ptr: on
		if(lastNote.isClosed()) {
			// last note: off, t1 - t1			
			Note newNote = new Note();
			newNote.setPitch(ptr.getPitch());
			newNote.setStartTime(ptr.getTimestampMs());
			newNote.setEndTime(ptr.getTimestampMs());
			currentSong.addNote(newNote);
 			return;
		}
		// The same pitch extends the open note. A different pitch closes it at this frame's time
		// and opens a new note at that same time, so consecutive notes touch.
		if (lastNote.getPitch() == ptr.getPitch()) {
			// last note: pitch_on, t1 - -
			// new/last:  pitch_on, t1 - t2
			int end = ptr.getTimestampMs();
			lastNote.setEndTime(end);
			lastNote.updateDuration();
		} else {
			// last note: pitch_on,       t10 - -
			// new/last: pitch_off, t1  - t10
			// new: 	 pitch_on,  t11 - -
			int end = ptr.getTimestampMs();
			lastNote.setEndTime(end);
			lastNote.updateDuration();
			lastNote.setClosed(true);
			if(lastNote.getDuration() == 0) {
				currentSong.removeNote(lastNote);
			}
			Note newNote = new Note();
			newNote.setPitch(ptr.getPitch());
			newNote.setStartTime(ptr.getTimestampMs());
			newNote.setEndTime(ptr.getTimestampMs());
			currentSong.addNote(newNote);
		}
	}

	/**
	 * get target notes in range [from, to]
	 * @param midiSong : midi Song
	 * @param from time point, which is the start point
	 * @param to time point, which is the end point
	 * @return list of notes inside the range
	 */
	public static List<Note> getNotesInRange(MidiSong midiSong, long from, long to) {
		List<Note> notes = new ArrayList<>();
		if(midiSong == null || midiSong.isEmpty()) {
			return notes;
		}
		from = Math.max(from, 0);
		Note firstNote = midiSong.getFirstNote();
		Note lastNote = midiSong.getLastNote();
		// The quick reject and the break below both assume getNotes() is ordered by start time.
		if(to < firstNote.getStartTime() || from > lastNote.getEndTime()) {
			return notes;
		}
		for(Note n : midiSong.getNotes()) {
			// Zero-length notes are never returned.
			if(n.getDuration() == 0) {
				continue;
			}
			// Only notes that overlap the open interval (from, to) are kept. For example, with
			// from 1000 and to 2000, 900–1000 is dropped, 1500–2500 is kept, and a note at 2000
			// ends the scan.
			if (n.getEndTime() <= from) {
				continue;
			}
			if(n.getStartTime() >= to) {
				break;
			}
			notes.add(n);
		}
		return notes;
	}

	/**
	 * intersect the given notes with the midi notes in range [first note start, last note end]
	 * @param notes notes
	 * @param midiSong midiSong
	 * @return list of intersected notes
	 */
	public static List<Note> intersectNotes(List<Note> notes, MidiSong midiSong) {

		List<Note> intersectedNotes = new ArrayList<>();
		// The list must not be null, and it should be ordered, since its first start and last end
		// bound the midi search.
		if(notes.size() == 0) {
			return intersectedNotes;
		}

		List<Note> midiNotes = getNotesInRange(midiSong, notes.get(0).getStartTime(), notes.get(notes.size() - 1).getEndTime());

		if(midiNotes.size() == 0) {
			return intersectedNotes;
		}

		Note lastIntersection = null;


		// note in range of origin midi
		for(Note n : notes) {
			// matching midi note in range
			int i = 0;
			// One sung note can yield several pieces, one per overlapping midi note.
			for (Note s : midiNotes) {
				i++;
				if(!overlaps(n, s)) {
					continue;
				}
				// Each midi note is widened by 100 on both sides, except the last one in range,
				// which keeps its end. For example, midi 1000–1500 clips sung 850–1700 to
				// 900–1600.
				int startTime = s.getStartTime() - 100;
				int endTime =  s.getEndTime() + 100;
				if(i == midiNotes.size()) {
					endTime = s.getEndTime();
				}
				// note out of current range, continue
				int startTimeN = Math.max(n.getStartTime(), startTime);
				int endTimeN = Math.min(n.getEndTime(), endTime);
				if(startTimeN >= endTimeN) {
					continue;
				}

				Note newNote = new Note(n.getPitch(), startTimeN, endTimeN);
				// A piece clipped on both sides merges into the previous piece of the same pitch
				// when the gap is under 30.
				if(n.getStartTime() != startTimeN && n.getEndTime() != endTimeN &&
						lastIntersection != null &&
						lastIntersection.getPitch() == newNote.getPitch() &&
						Math.abs(newNote.getStartTime() - lastIntersection.getEndTime()) < 30) {

					lastIntersection.setEndTime(newNote.getEndTime());
					lastIntersection.updateDuration();
				} else {
					intersectedNotes.add(newNote);
					lastIntersection = newNote;
				}
			}
		}

		return intersectedNotes;
	}

	private static boolean withinTolerance(int v1, int v2) {
		int NOTE_TOLERANCE = 3;
		return Math.abs(v1 - v2) <= NOTE_TOLERANCE;
	}
	private static boolean overlaps(Note n1, Note n2) {
		// check proximity in MIDI Note Number
		if(!withinTolerance(n1.getPitch(), n2.getPitch())) {
			return false;
		}
		// Pitches may differ by up to 3, and times must strictly overlap, so notes that only touch
		// do not count. For example, 60 matches 63 but not 64.
		return n1.getStartTime() < n2.getEndTime() && n1.getEndTime() > n2.getStartTime();
	}
}
