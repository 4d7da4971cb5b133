package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the banners of one home banner module.
 */
public class SkinBannerRequest {
    public String banner_id;
    public String type;

    public SkinBannerRequest(String bannerId, String type) {
        this.banner_id = bannerId;
        this.type = type;
    }
}
