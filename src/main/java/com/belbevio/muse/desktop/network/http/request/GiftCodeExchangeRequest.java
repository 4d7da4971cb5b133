package com.belbevio.muse.desktop.network.http.request;

/**
 * Exchanges a gift code for VIP time.
 */
public class GiftCodeExchangeRequest {
    public String code;

    public GiftCodeExchangeRequest(String code) {
        this.code = code;
    }
}
