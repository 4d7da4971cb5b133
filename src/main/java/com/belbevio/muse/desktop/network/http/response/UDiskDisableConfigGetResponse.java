package com.belbevio.muse.desktop.network.http.response;

/**
 * Whether songs on USB disks are turned off (udisk_disable 1).
 */
public class UDiskDisableConfigGetResponse extends BaseResponse {
    public int udisk_disable;

    public boolean isDisable() {
        return udisk_disable == 1;
    }
}
