package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks the cloud service for a newer app package: the installed version, its signature, the app
 * type (1 box, 2 other), the channel and the mode.
 */
public class UpgradeRequest {
    public int app_vc;
    public String app_vn;
    public String signature;
    public int app_type;
    public String channel;
    public String mode;

    public void setAppVc(int appVc) {
        this.app_vc = appVc;
    }

    public void setAppVn(String appVn) {
        this.app_vn = appVn;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAppType(int appType) {
        this.app_type = appType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
