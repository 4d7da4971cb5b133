package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.Device;


/**
 * Tells the local media server which box this is, and gets the box's record, its place and its
 * QR code back.
 */
public class BoxUpdateRequest {
    public String device_id;
    public String model;
    public String system_version;
    public int app_version_code;

    public BoxUpdateRequest(Device device) {
        this.device_id = device.getId();
        this.model = device.getModel();
        this.system_version = device.getSystemVersion();
        this.app_version_code = device.getAppVersionCode();
    }
}
