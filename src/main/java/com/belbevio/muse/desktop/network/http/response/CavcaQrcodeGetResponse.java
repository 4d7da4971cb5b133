package com.belbevio.muse.desktop.network.http.response;

/**
 * The QR code of a copyright-fee payment.
 */
public class CavcaQrcodeGetResponse extends BaseResponse {
}
