package com.belbevio.score.model;

import com.leff.midi.event.meta.Text;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A song's melody as notes in time order, or the notes judged from the singer's pitch. The list is
 * read by the drawing thread while the scoring side adds to it, so it is a copy-on-write list.
 * Pitch range and duration are derived from the notes by refresh.
 */
public class MidiSong {
    private String songId;
    private String version;
    private List<Note> notes = new CopyOnWriteArrayList<>();
    private int minPitch;
    private int maxPitch;
    private int duration;

    /** Takes the version from the file's text event. */
    public void setVersion(Text text) {
        version = text.getText();
    }

    /** The version text, null when the file had none. */
    public String getVersion() {
        return version;
    }

    public void setNotes(List<Note> notes) {
        this.notes = new CopyOnWriteArrayList<>(notes);
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void addNote(Note note) {
        notes.add(note);
    }

    public void removeNote(Note note) {
        notes.remove(note);
    }

    /** The first note, null when there is none. */
    public Note getFirstNote() {
        return notes.isEmpty() ? null : notes.get(0);
    }

    /** The last note, null when there is none. */
    public Note getLastNote() {
        return notes.isEmpty() ? null : notes.get(notes.size() - 1);
    }

    public void refresh() {
        computePitchRange();
        Note last = getLastNote();
        duration = last == null ? 0 : last.getEndTime();
    }

    public boolean isEmpty() {
        return notes.isEmpty();
    }

    /** The lowest and highest pitch of the notes that have one; 0 and 0 without notes. */
    public void computePitchRange() {
        int min = 0;
        int max = 0;
        for (Note n : notes) {
            if (n.getPitch() <= 0) {
                continue;
            }
            min = min == 0 ? n.getPitch() : Math.min(min, n.getPitch());
            max = Math.max(max, n.getPitch());
        }
        minPitch = min;
        maxPitch = max;
    }

    public int getMinPitch() {
        return minPitch;
    }

    public int getMaxPitch() {
        return maxPitch;
    }

    /** The end of the last note in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public boolean isSameSong(String songId) {
        return this.songId != null && this.songId.equals(songId);
    }
}
