package com.belbevio.muse.desktop.network.http.request;

/**
 * Turns USB disk songs off (udisk_disable 1) or on (0).
 */
public class UDiskDisableConfigUpdateRequest {
    public int udisk_disable;

    public UDiskDisableConfigUpdateRequest(int udiskDisable) {
        this.udisk_disable = udiskDisable;
    }
}
