package com.belbevio.muse.desktop.common.bean;

/**
 * The identity this box logs in with: its id (derived from the MAC address), model and system
 * version.
 */
public class Device {
    private final String id;
    private final String model;
    private final String system_version;

    public Device(String id, String model, String systemVersion) {
        this.id = id;
        this.model = model;
        this.system_version = systemVersion;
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
}
