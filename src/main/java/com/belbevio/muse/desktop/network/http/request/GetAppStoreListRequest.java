package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for one app list of the app store ("appMarket" or "soundCtrl") for this device.
 */
public class GetAppStoreListRequest {
    public String type;
    public String device_id;
    public String model;
    public String rom_version;

    public GetAppStoreListRequest(String type, String deviceId, String model, String romVersion) {
        this.type = type;
        this.device_id = deviceId;
        this.model = model;
        this.rom_version = romVersion;
    }
}
