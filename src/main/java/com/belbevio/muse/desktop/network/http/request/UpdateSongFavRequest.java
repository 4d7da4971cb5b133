package com.belbevio.muse.desktop.network.http.request;

/**
 * Adds a song to the favourites (op 1) or removes it (op 2).
 */
public class UpdateSongFavRequest {
    public String media_id;
    public int op;

    public UpdateSongFavRequest(String mediaId, int op) {
        this.media_id = mediaId;
        this.op = op;
    }
}
