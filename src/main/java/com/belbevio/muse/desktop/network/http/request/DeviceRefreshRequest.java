package com.belbevio.muse.desktop.network.http.request;

import java.util.Map;


/**
 * The storage devices now mounted on the box, by name, with their paths.
 */
public class DeviceRefreshRequest {
    public Map<String, String> devices;

    public DeviceRefreshRequest(Map<String, String> devices) {
        this.devices = devices;
    }
}
