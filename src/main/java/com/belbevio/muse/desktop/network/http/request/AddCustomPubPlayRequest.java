package com.belbevio.muse.desktop.network.http.request;

/**
 * Adds songs to the custom public-play list.
 */
public class AddCustomPubPlayRequest {
    public String media_id;

    public AddCustomPubPlayRequest(String songId) {
        this.media_id = songId;
    }
}
