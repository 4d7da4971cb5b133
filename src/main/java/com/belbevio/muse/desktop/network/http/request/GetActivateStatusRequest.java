package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks whether the box has been activated.
 */
public class GetActivateStatusRequest {
    public String device_id;

    public GetActivateStatusRequest(String deviceId) {
        this.device_id = deviceId;
    }
}
