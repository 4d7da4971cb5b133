package com.belbevio.muse.desktop.network.http.request;

/**
 * Removes a video broadcast, by id.
 */
public class VideoBroadcastRemoveRequest {
    public String id;

    public VideoBroadcastRemoveRequest(String id) {
        this.id = id;
    }
}
