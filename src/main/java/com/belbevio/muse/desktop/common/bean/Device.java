package com.belbevio.muse.desktop.common.bean;

/**
 * The identity this box logs in with: its id (derived from the MAC address), model, system
 * version and the version code of this app.
 */
public class Device {
    private final String id;
    private final String model;
    private final String system_version;
    private final int app_version_code;

    public Device(String id, String model, String systemVersion, int appVersionCode) {
        this.id = id;
        this.model = model;
        this.system_version = systemVersion;
        this.app_version_code = appVersionCode;
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getSystemVersion() {
        return system_version;
    }

    public int getAppVersionCode() {
        return app_version_code;
    }
}
