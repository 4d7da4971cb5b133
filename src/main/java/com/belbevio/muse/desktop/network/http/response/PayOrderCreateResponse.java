package com.belbevio.muse.desktop.network.http.response;

/**
 * A created payment order: its number and the address its payment QR code shows.
 */
public class PayOrderCreateResponse extends BaseResponse {
    public String no;
    public String code_url;
}
