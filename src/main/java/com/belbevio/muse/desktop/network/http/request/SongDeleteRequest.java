package com.belbevio.muse.desktop.network.http.request;

/**
 * Removes a song's file from the box's disk.
 */
public class SongDeleteRequest {
    public String media_id;

    public SongDeleteRequest(String mediaId) {
        this.media_id = mediaId;
    }
}
