package com.belbevio.muse.desktop.common.bean;

/**
 * The title a song was given (the websocket's SONG_TITLED message): which song, by whom, and the
 * title's text, shown on the second screen beside the singer's avatar.
 */
public class SongTitle {

    private String songId;
    private String songName;
    private String singers;
    private String message;

    public SongTitle() {
    }

    public SongTitle(String songId, String songName, String singers, String message) {
        this.songId = songId;
        this.songName = songName;
        this.singers = singers;
        this.message = message;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingers() {
        return singers;
    }

    public String getMessage() {
        return message;
    }
}
