package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks the local service for the download address of a song.
 */
public class GetSongUrlRequest {
    public String song_id;

    public GetSongUrlRequest(String songId) {
        this.song_id = songId;
    }
}
