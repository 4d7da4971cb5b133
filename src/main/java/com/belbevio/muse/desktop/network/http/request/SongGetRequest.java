package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for one song by id; tid names the song at a third-party source when it has one.
 */
public class SongGetRequest {
    public String song_id;
    public String tid;

    public SongGetRequest(String songId) {
        this.song_id = songId;
    }
}
