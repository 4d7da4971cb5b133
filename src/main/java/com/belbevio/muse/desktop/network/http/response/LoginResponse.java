package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Box;

/**
 * The answer to the box's login: the box record, the server time, the current user agreement
 * (version, URL and md5) and, when the box logs in from an address it is not bound to, a QR code
 * for correcting it.
 */
public class LoginResponse extends BaseResponse {
    private Box box;
    private long date;
    private int agreement_vc;
    private String agreement_url;
    private String agreement_md5;
    private String correct_ip_addr_qrcode;

    public Box getBox() {
        return box;
    }

    public long getDate() {
        return date;
    }

    public int getAgreementVc() {
        return agreement_vc;
    }

    public String getAgreementUrl() {
        return agreement_url;
    }

    public String getAgreementMd5() {
        return agreement_md5;
    }

    public String getCorrectIpAddrQrcode() {
        return correct_ip_addr_qrcode;
    }
}
