/*
 * Holds one timed word; the four-argument constructor derives duration from the times, while
 * setDuration replaces it without touching startTime or endTime.
 */
package com.belbevio.muse.lyric.model;

import android.text.TextUtils;

/**
 * One timed word of a lyric line, sung from startTime to endTime (ms). A word without text is
 * empty.
 */
public class LyricWord {

    private int index;

    private String text;

    private long startTime;

    private long endTime;

    private long duration;

    public LyricWord() {
    }

    public LyricWord(int index, String text, long startTime, long endTime) {
        this.index = index;
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
        // E.g. start 1200 and end 1500 give 300; LyricRenderer fills a word partially only while
        // this is above zero.
        this.duration = endTime - startTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }
}
