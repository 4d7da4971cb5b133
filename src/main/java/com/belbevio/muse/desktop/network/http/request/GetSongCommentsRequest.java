package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the comments on one song.
 */
public class GetSongCommentsRequest {
    public String song_id;

    public GetSongCommentsRequest(String songId) {
        this.song_id = songId;
    }
}
