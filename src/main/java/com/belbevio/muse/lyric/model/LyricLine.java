/*
 * Holds one timed lyric line, where duration is a stored field rather than computed on read. The
 * four- and five-argument constructors set it through updateDuration; the three-argument
 * constructor and setEndTime leave it as it was, so a caller that sets the end time must call
 * updateDuration afterwards.
 */
package com.belbevio.muse.lyric.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One lyric line shown from startTime to endTime (ms), with its timed words when the source has
 * them. A line without text is empty.
 */
public class LyricLine {

    private int index;

    private String text;

    private long startTime;

    private long endTime;

    private long duration;

    private List<LyricWord> words = new ArrayList<>();

    public LyricLine() {
    }

    public LyricLine(int index, String text, long startTime) {
        this.index = index;
        this.text = text;
        this.startTime = startTime;
    }

    public LyricLine(int index, String text, long startTime, long endTime) {
        this(index, text, startTime);
        this.endTime = endTime;
        updateDuration();
    }

    public LyricLine(int index, String text, long startTime, long endTime, List<LyricWord> words) {
        this(index, text, startTime, endTime);
        setWords(words);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Recomputes the duration from the start and end times.
     */
    public void updateDuration() {
        // E.g. start 1000 and end 4500 give 3500; an end at or before the start gives zero or
        // less, which LyricRenderer treats as no duration.
        duration = endTime - startTime;
    }

    public List<LyricWord> getWords() {
        return words;
    }

    public void setWords(List<LyricWord> words) {
        // Null becomes an empty list so hasWords never has to check for null.
        this.words = words == null ? new ArrayList<>() : words;
    }

    public boolean hasWords() {
        return !words.isEmpty();
    }

    public boolean isEmpty() {
        // Null text counts as empty too.
        return TextUtils.isEmpty(text);
    }
}
