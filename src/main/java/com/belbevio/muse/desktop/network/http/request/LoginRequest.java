package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.Device;


/**
 * The box's login to the cloud service: its device id, model, system version and app version.
 */
public class LoginRequest {
    public String device_id;
    public String model;
    public String system_version;
    public int app_version_code;

    public LoginRequest(Device device) {
        this.device_id = device.getId();
        this.model = device.getModel();
        this.system_version = device.getSystemVersion();
        this.app_version_code = device.getAppVersionCode();
    }
}
