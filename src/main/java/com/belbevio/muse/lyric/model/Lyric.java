/*
 * Holds a lyric's header values and its ordered lines; the lines list is kept non-null so the
 * count and emptiness checks can use it directly.
 */
package com.belbevio.muse.lyric.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed lyric: the header tags (song, singer, offset in ms) and the timed lines in order.
 */
public class Lyric {

    private String song;

    private String singer;

    private int offset;

    private List<LyricLine> lines = new ArrayList<>();

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public List<LyricLine> getLines() {
        return lines;
    }

    public void setLines(List<LyricLine> lines) {
        // Null becomes a new empty list, keeping getLineCount and isEmpty from throwing; any other
        // list is stored as given, not copied.
        this.lines = lines == null ? new ArrayList<>() : lines;
    }

    public int getLineCount() {
        return lines.size();
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }
}
