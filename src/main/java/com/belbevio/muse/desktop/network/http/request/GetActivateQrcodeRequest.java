package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the QR code that activates this box; payload is the encoded device description.
 */
public class GetActivateQrcodeRequest {
    public String payload;

    public GetActivateQrcodeRequest(String payload) {
        this.payload = payload;
    }
}
