package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the QR code of a copyright-fee payment.
 */
public class CavcaQrcodeGetRequest {
}
