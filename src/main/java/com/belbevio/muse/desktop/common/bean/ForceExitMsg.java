package com.belbevio.muse.desktop.common.bean;

/**
 * A forced-exit notice kept across restarts: shown again at launch until it is cleared.
 */
public class ForceExitMsg {
    private String msg;
    private String qrcode;

    public ForceExitMsg(String msg, String qrcode) {
        this.msg = msg;
        this.qrcode = qrcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getQrcode() {
        return qrcode;
    }
}
