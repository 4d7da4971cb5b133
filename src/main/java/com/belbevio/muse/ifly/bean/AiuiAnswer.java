package com.belbevio.muse.ifly.bean;

import android.text.TextUtils;

/**
 * What the voice assistant understood: the action to take ("order_song", ...), and whether it
 * came from the offline recogniser.
 */
public class AiuiAnswer {
    private String action;
    private boolean offline;

    public String getAction() {
        return action;
    }

    public boolean isOffline() {
        return offline;
    }

    /** Nothing was understood. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(action);
    }

    /** Who and what to sing, the assistant's own reply, and a number said (a list position). */
    private String singer;
    private String song;
    private String text;
    private int index;

    public void setAction(String action) {
        this.action = action;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
