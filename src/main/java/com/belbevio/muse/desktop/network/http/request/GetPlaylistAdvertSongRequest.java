package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the advert song of a playlist at a position (seek) in it.
 */
public class GetPlaylistAdvertSongRequest {
    public String playlist_id;
    public int seek;

    public GetPlaylistAdvertSongRequest(String playlistId, int seek) {
        this.playlist_id = playlistId;
        this.seek = seek;
    }
}
