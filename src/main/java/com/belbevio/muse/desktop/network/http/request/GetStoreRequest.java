package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the settings of the shop (store) the box belongs to, with the app version and the
 * screen the box has.
 */
public class GetStoreRequest {
    public int app_version_code;
    public int screen_width;
    public int screen_height;
    public String model;

    public GetStoreRequest(int appVersionCode, int screenWidth, int screenHeight, String model) {
        this.app_version_code = appVersionCode;
        this.screen_width = screenWidth;
        this.screen_height = screenHeight;
        this.model = model;
    }
}
