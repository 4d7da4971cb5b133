/*
 * Filled field by field through setters before it is sent with MuseApi.reportInfo; a field never
 * set stays null, 0 or false in the report. Only the network fields (type, IP and the two MACs)
 * can be read back through getters.
 */
package com.belbevio.muse.desktop.network.http.request;

/**
 * What the box reports about itself: system and ROM versions, disk and memory, network, MACs,
 * screen, the audio effector and, where allowed, the serial number and the installed apps.
 */
public class ReportInfoRequest {
    private String sys_vn;
    private String model;
    private String rom_vn;
    private String system_rom_vn;
    /**
     * Both totals are longs, so values above Integer.MAX_VALUE fit.
     */
    private long disk_total;
    private long memory_total;
    private String release_vn;
    private int release_vc;
    /**
     * Stays false unless setNetworkType is called, so a report that never sets it reads as not
     * wired.
     */
    private boolean network_type;
    private String network_ip;
    private String wifi_mac;
    private String ether_mac;
    private int screen_width;
    private int screen_height;
    private String effector_channel;
    private String effector_model;
    /**
     * Stays null unless setSn is called, which the overview limits to boxes where sending it is
     * allowed; the same holds for apps_text.
     */
    private String sn;
    private String apps_text;

    public void setSysVn(String sysVn) {
        this.sys_vn = sysVn;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRomVn(String romVn) {
        this.rom_vn = romVn;
    }

    public void setSystemRomVn(String systemRomVn) {
        this.system_rom_vn = systemRomVn;
    }

    public void setDiskTotal(long diskTotal) {
        this.disk_total = diskTotal;
    }

    public void setMemoryTotal(long memoryTotal) {
        this.memory_total = memoryTotal;
    }

    public void setReleaseVn(String releaseVn) {
        this.release_vn = releaseVn;
    }

    public void setReleaseVc(int releaseVc) {
        this.release_vc = releaseVc;
    }

    /** true when the box is on a wired network. */
    public void setNetworkType(boolean wired) {
        this.network_type = wired;
    }

    public boolean getNetworkType() {
        return network_type;
    }

    public void setNetworkIP(String ip) {
        this.network_ip = ip;
    }

    public String getNetworkIp() {
        return network_ip;
    }

    public void setWifiMac(String wifiMac) {
        this.wifi_mac = wifiMac;
    }

    public String getWifiMac() {
        return wifi_mac;
    }

    public void setEtherMac(String etherMac) {
        this.ether_mac = etherMac;
    }

    public String getEtherMac() {
        return ether_mac;
    }

    public void setScreenWidth(int screenWidth) {
        this.screen_width = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screen_height = screenHeight;
    }

    public void setEffectorChannel(String effectorChannel) {
        this.effector_channel = effectorChannel;
    }

    public void setEffectorModel(String effectorModel) {
        this.effector_model = effectorModel;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setAppsText(String appsText) {
        this.apps_text = appsText;
    }
}
