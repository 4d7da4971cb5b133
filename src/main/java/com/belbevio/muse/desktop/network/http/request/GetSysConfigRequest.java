package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the system configuration that applies to this device model.
 */
public class GetSysConfigRequest {
    private final String device_model;

    public GetSysConfigRequest(String deviceModel) {
        this.device_model = deviceModel;
    }

    public String getDeviceModel() {
        return device_model;
    }
}
