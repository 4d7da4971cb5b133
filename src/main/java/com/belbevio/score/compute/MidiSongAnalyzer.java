/*
 * Loads a MIDI file from a path or from bytes, extracts its notes into a time-ordered map, splits
 * them into phrases, and answers pitch lookups by time. Loading picks one track, pairs each note
 * start with the next end event, and converts ticks to time through TempoConverter at a fixed 120
 * BPM. It marks the last note of each phrase with that phrase's statistics. findNote and
 * getPitchAt then find the note sounding at or near a time, and computeRmsError compares a sung
 * pitch against the notes around a moment. Load failures show up through isLoaded rather than as
 * exceptions.
 */
package com.belbevio.score.compute;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.belbevio.score.model.TempoConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MidiSongAnalyzer {
    private boolean loaded;
    private double totalDuration;
    /**
     * Phrase-splitting thresholds in the same time unit as note times; both constructors set the
     * same values.
     */
    private final double maxSpan;
    private final int longSegmentLimit;
    private final int shortSegmentLimit;
    private final double longGapLimit;
    private TempoConverter tickConverter;
    /**
     * Keyed by note start time, so a later note with the same start replaces the earlier one.
     */
    private TreeMap<Double, MidiNote> notesByTime;

    /**
     * A read failure is printed and leaves midi null, so loadMidi returns false and isLoaded
     * reports false.
     */
    public MidiSongAnalyzer(String midiPath) {
        this.notesByTime = new TreeMap<>();
        maxSpan = 3 * 60d;
        longSegmentLimit = 3800;
        shortSegmentLimit = 2000;
        longGapLimit = 4000d;
        MidiFile midi = null;
        try {
            midi = new MidiFile(new File(midiPath));
        } catch (IOException e) {
            System.err.println(e);
        }
        this.loaded = loadMidi(midi);
    }

    public MidiSongAnalyzer(byte[] midiBytes) {
        this.notesByTime = new TreeMap<>();
        maxSpan = 3 * 60d;
        longSegmentLimit = 3800;
        shortSegmentLimit = 2000;
        longGapLimit = 4000d;
        MidiFile midi = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(midiBytes);
            midi = new MidiFile(bais);
        } catch (IOException e) {
            System.err.println(e);
        }
        this.loaded = loadMidi(midi);
    }

    /**
     * Returns false for a null file or a track count other than 1 or 2; otherwise it fills
     * notesByTime and returns true, even when no notes are found.
     */
    public boolean loadMidi(final MidiFile midi) {
        if (midi == null) {
            return false;
        }
        tickConverter = new TempoConverter(120.0F, 1000);
        MidiTrack mainTrack;
        int trackCount = midi.getTrackCount();
        // With two tracks, the second one is read as the note track.
        switch (trackCount) {
            case 1:
                mainTrack = (MidiTrack) midi.getTracks().get(0);
                break;
            case 2:
                mainTrack = (MidiTrack) midi.getTracks().get(1);
                break;
            default:
                System.err.println("midi track count not 1 or 2");
                return false;
        }
        totalDuration = tickConverter.ticksToMillis(midi.getLengthInTicks()) / 1000d;
        int resolutionPPQ = midi.getResolution();
        float bpm = 120.0F;
        // The tempo is fixed at 120 BPM and the file's tempo events are not read, so times depend
        // only on tick counts and the file's resolution.
        tickConverter.setBpm(bpm);
        tickConverter.setResolution(resolutionPPQ);
        totalDuration = tickConverter.ticksToMillis(midi.getLengthInTicks()) / 1000d;
        List<MidiNote> notes = new ArrayList<>();
        double lastEndTime = -1.0d;
        // Each NoteOn opens a note, and the inner loop consumes events up to its end event. Events
        // in between, including other NoteOns, are skipped, so the resulting notes never overlap.
        for (Iterator<MidiEvent> trackIterator = mainTrack.getEvents().iterator(); trackIterator.hasNext(); ) {
            MidiEvent event = trackIterator.next();
            if (event instanceof NoteOn) {
                NoteOn startEvent = (NoteOn) event;
                MidiNote midiNote = new MidiNote(startEvent.getNoteValue(), tickConverter.ticksToMillis(startEvent.getTick()), 0.0d);
                MidiNote lastNote = midiNote;
                MidiNote currentNote = midiNote;
                // The rest is the gap since the previous note ended; the first note, seen while
                // lastEndTime is still -1, gets no rest set here.
                if (lastEndTime > 0.0d) {
                    currentNote.setRestBefore(currentNote.getStartTime() - lastEndTime);
                }
                // skip forward to the note's end event
                MidiEvent next;
                do {
                    next = trackIterator.hasNext() ? trackIterator.next() : null;
                } while (next != null && !(next instanceof NoteOff || next instanceof NoteOn && ((NoteOn) next).getVelocity() == 0));
                // A note with no end event stops the scan, and that note and everything after it
                // are dropped.
                if (next == null) {
                    break;
                }
                lastEndTime = tickConverter.ticksToMillis(next.getTick());
                // Example: a start at 500 with an end event at 800 gives duration 300, and the
                // next note's rest is measured from 800.
                currentNote.setDuration(lastEndTime - currentNote.getStartTime());
                notes.add(midiNote);
            }
        }
        int count = 0;
        double phraseStartTime = 0;
        int sumEndTime = 0;
        MidiNote lastNote = null;
        double totalMrt = 0;
        // Indices start at 1. sumEndTime counts the notes in the current phrase and totalMrt sums
        // their durations; both restart when a phrase closes.
        for (MidiNote currentNote : notes) {
            currentNote.setIndex(++count);
            if (count == 1) {
                phraseStartTime = currentNote.getStartTime();
            } else {
                if (count > 1) {
                    // The previous note closes a phrase under either of two rules. First rule: the
                    // phrase has at least 3800 of sounding time, the rest before this note exceeds
                    // maxSpan (180), and the phrase spans more than 4000. Second rule: at least
                    // 2000 of sounding time, a rest over 3500 and a span over 2200. Example: sound
                    // 2500, rest 3600 and span 3000 meet only the second rule.
                    if (totalMrt >= longSegmentLimit && currentNote.getRestBefore() > maxSpan && lastNote != null && lastNote.getEndTime() - phraseStartTime > longGapLimit
                            || totalMrt >= shortSegmentLimit && currentNote.getRestBefore() > 3500.0d && lastNote != null && lastNote.getEndTime() - phraseStartTime > 2200.0d) {
                        lastNote.setPhraseEnd(true);
                        lastNote.setPhraseDuration(lastNote.getEndTime() - phraseStartTime);
                        lastNote.setPhraseNoteCount(sumEndTime);
                        lastNote.setPhraseSoundDuration(totalMrt);
                        // The current note opens the next phrase and is counted into it below.
                        phraseStartTime = currentNote.getStartTime();
                        totalMrt = 0;
                        sumEndTime = 0;
                    }
                }
            }
            ++sumEndTime;
            totalMrt += currentNote.getDuration();
            notesByTime.put(currentNote.getStartTime(), currentNote);
            lastNote = currentNote;
        }
        // With no notes, totalMrt is 0 and this returns before lastNote is used. A trailing phrase
        // with 1000 or less of sounding time is left unmarked.
        if (totalMrt <= 1.0E3D || lastNote.isPhraseEnd()) {
            return true;
        }
        lastNote.setPhraseEnd(true);
        lastNote.setPhraseDuration(lastNote.getEndTime() - phraseStartTime);
        lastNote.setPhraseNoteCount(sumEndTime);
        lastNote.setPhraseSoundDuration(totalMrt);
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    /**
     * Times are given in seconds and scaled by 1000 for lookups. Sample points step outward from
     * inputSeconds by restInSeconds on both sides, and one pass can add two points, so up to
     * countForRms+1 may be taken. Example: input 10, rest 2, count 4 and duration 60 give the
     * points 10, 8, 12, 6 and 14.
     */
    public double computeRmsError(double inputSeconds, double basePitchHz, int countForRms, double restInSeconds, double mrtt) {
        // 收集需要计算RMS误差的样本点
        List<Double> testPoints = new ArrayList<>();
        testPoints.add(inputSeconds);
        double currentTime = inputSeconds - restInSeconds;
        double nextTime = inputSeconds + restInSeconds;
        for (int i = 1; i < countForRms; ) {
            if (currentTime > 0.0d) {
                testPoints.add(currentTime);
                i++;
            }
            if (nextTime < totalDuration) {
                testPoints.add(nextTime);
                i++;
            }
            // Scanning stops once either side has passed the song's edge, even if fewer than
            // countForRms points were collected.
            if (currentTime < 0.0d || nextTime > totalDuration) {
                break;
            }
            currentTime -= restInSeconds;
            nextTime += restInSeconds;
        }
        // 累加测试点的距离平方
        double sumSquares = 0.0d;
        for (Double timePoint : testPoints) {
            double midiPitch = getPitchAt(1000 * timePoint, 1000 * mrtt);
            // A time with no nearby note adds the full basePitchHz squared, because getPitchAt
            // returns 0 there.
            sumSquares += Math.pow(basePitchHz - midiPitch, 2.0d);
        }
        double rmse = Math.sqrt(sumSquares / testPoints.size());
        return rmse;
    }

    public double getPitchAt(double timeInMillis, double mrtt) {
        MidiNote midiNote = findNote(timeInMillis, mrtt);
        if (midiNote == null) {
            return 0.0d;
        }
        return midiNote.getPitch();
    }

    /**
     * A note that started at or before the time and has not yet ended wins. Otherwise a is the gap
     * since the previous note ended and b the gap until the next note starts; the nearer note is
     * returned only if its gap is under mrt, and a tie gives null.
     */
    public MidiNote findNote(double timeInMillis, double mrt) {
        Map.Entry<Double, MidiNote> entryLocated = notesByTime.floorEntry(timeInMillis);
        Map.Entry<Double, MidiNote> entryLocated2 = notesByTime.ceilingEntry(timeInMillis);
        if (entryLocated != null && entryLocated.getValue().getEndTime() > timeInMillis) {
            return entryLocated.getValue();
        }
        double a = 0.0d;
        if (NoteLookup.isNotNull(entryLocated)) {
            a = timeInMillis - entryLocated.getValue().getEndTime();
        }
        double b = 0.0d;
        if (NoteLookup.isNotNull(entryLocated2)) {
            b = entryLocated2.getValue().getStartTime() - timeInMillis;
        }
        if (NoteLookup.isNotNull(entryLocated) && NoteLookup.isNotNull(entryLocated2)) {
            // Example: the previous note ends at 1000, the next starts at 1300, and mrt is 200.
            // Time 1100 gives a=100, b=200 and the previous note; 1250 gives a=250, b=50 and the
            // next note; 1150 gives 150 each and null.
            if (a < b && a < mrt) {
                return entryLocated.getValue();
            }
            if (a <= b || b >= mrt) {
                return null;
            }
            return entryLocated2.getValue();
        } else if (NoteLookup.isNull(entryLocated) && NoteLookup.isNotNull(entryLocated2) && b < mrt) {
            return entryLocated2.getValue();
        } else {
            if (!NoteLookup.isNotNull(entryLocated) || a >= mrt) {
                return null;
            }
            return entryLocated.getValue();
        }
    }
}
