/*
 * A plain holder pairing a song name with its singer name, both null until set, in the form
 * MiAnswer's musics list holds.
 */
package com.belbevio.mi.model;

/** A song the assistant's answer names. */
public class NLPMusic {
    private String songName;
    private String singerName;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }
}
