package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks the local media server for one box's record.
 */
public class BoxGetRequest {
    public String device_id;

    public BoxGetRequest(String deviceId) {
        this.device_id = deviceId;
    }
}
