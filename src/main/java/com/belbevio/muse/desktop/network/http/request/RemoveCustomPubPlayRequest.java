package com.belbevio.muse.desktop.network.http.request;

/**
 * Removes songs from the custom public-play list.
 */
public class RemoveCustomPubPlayRequest {
    /** The custom entry's id (CustomPubPlay.id). */
    public String media_id;

    public RemoveCustomPubPlayRequest(String id) {
        this.media_id = id;
    }
}
