package com.belbevio.muse.desktop.network.http.request;

/**
 * Checks a serial number typed in for the box; payload is the encoded device id and serial.
 */
public class GetActivateCheckSerialNoRequest {
    public String payload;

    public GetActivateCheckSerialNoRequest(String payload) {
        this.payload = payload;
    }
}
