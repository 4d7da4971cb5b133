package com.belbevio.muse.desktop.common.bean;

/**
 * The files unpacked from one .ls (flowing-picture) package: the lyric text file and the left and
 * right mp3 channels, with the lyric text once it has been read.
 */
public class LsDecryptResult {
    private String lyric = "";
    private String audioLeft = "";
    private String audioRight = "";
    private String lyricText = "";

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getAudioLeft() {
        return audioLeft;
    }

    public void setAudioLeft(String audioLeft) {
        this.audioLeft = audioLeft;
    }

    public String getAudioRight() {
        return audioRight;
    }

    public void setAudioRight(String audioRight) {
        this.audioRight = audioRight;
    }

    public String getLyricText() {
        return lyricText;
    }

    public void setLyricText(String lyricText) {
        this.lyricText = lyricText;
    }

    /**
     * Playback needs all three files, so a result missing any of them is empty.
     */
    public boolean isEmpty() {
        return isBlank(lyric) || isBlank(audioLeft) || isBlank(audioRight);
    }

    private static boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }
}
