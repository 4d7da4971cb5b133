package com.belbevio.muse.desktop.network.http.request;

/**
 * Adds songs to the custom public-play list.
 */
public class AddCustomPubPlayRequest {
    public String song_id;

    public AddCustomPubPlayRequest(String songId) {
        this.song_id = songId;
    }
}
