package com.belbevio.muse.desktop.network.http.response;

import com.google.gson.JsonObject;


/**
 * The system configuration of the cloud service: the CDN zone videos are fetched from, whether
 * the box is disabled, whether disco mode may be used, the about text, and the settings of the
 * ordering QR code and of the singer-similarity feature as the server sends them.
 */
public class ConfigResponse extends BaseResponse {
    private String cdn_zone;
    private int disabled;
    private int disco;
    private String about;
    private JsonObject qrcode;
    private JsonObject similar;

    public String getCdnZone() {
        return cdn_zone;
    }

    public boolean isDisabled() {
        return disabled == 1;
    }

    public boolean isDiscoEnabled() {
        return disco == 1;
    }

    public String getAbout() {
        return about == null ? "" : about;
    }

    public JsonObject getQrcode() {
        return qrcode;
    }

    public JsonObject getSimilar() {
        return similar;
    }
}
