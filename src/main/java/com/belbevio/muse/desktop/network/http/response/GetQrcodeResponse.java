package com.belbevio.muse.desktop.network.http.response;

/**
 * The box's QR code for ordering from a phone.
 */
public class GetQrcodeResponse extends BaseResponse {
}
