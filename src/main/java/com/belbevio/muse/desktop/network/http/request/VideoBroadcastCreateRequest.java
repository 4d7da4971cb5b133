package com.belbevio.muse.desktop.network.http.request;

/**
 * Adds a video broadcast: the label shown and the stream URL.
 */
public class VideoBroadcastCreateRequest {
    public String label;
    public String url;

    public VideoBroadcastCreateRequest(String label, String url) {
        this.label = label;
        this.url = url;
    }
}
