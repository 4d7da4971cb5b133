package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the box's QR code for ordering from a phone.
 */
public class GetQrcodeRequest {
}
