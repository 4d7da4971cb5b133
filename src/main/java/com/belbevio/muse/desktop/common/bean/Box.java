package com.belbevio.muse.desktop.common.bean;

/**
 * This box as the cloud service knows it: its name there, and the name and address of the
 * ordering server (lt) of the shop it is bound to.
 */
public class Box {
    private String muse_name;
    private String lt_name;
    private String lt_server_ip;
    private String lt_server_port;

    public String getMuseName() {
        return muse_name;
    }

    public String getLtName() {
        return lt_name;
    }

    public String getLtServerIp() {
        return lt_server_ip;
    }

    public String getLtServerPort() {
        return lt_server_port;
    }
}
