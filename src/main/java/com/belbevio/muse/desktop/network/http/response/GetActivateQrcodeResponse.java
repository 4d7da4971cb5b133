package com.belbevio.muse.desktop.network.http.response;

/**
 * The address the activation QR code shows.
 */
public class GetActivateQrcodeResponse extends BaseResponse {
    public String url;
}
